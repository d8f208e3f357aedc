// Stand-in for the maker's videoshop texture view (video SDK, served by no registry): a
// TextureView that hands out one Surface for its current SurfaceTexture.
package com.ss.android.videoshop.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

public class TextureVideoView extends TextureView {
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private boolean reuseSurfaceTexture;

    public TextureVideoView(Context context) {
        super(context);
    }

    public Surface getSurface() {
        SurfaceTexture current = getSurfaceTexture();
        if (current == null) {
            return null;
        }
        if (current != surfaceTexture || surface == null || !surface.isValid()) {
            surfaceTexture = current;
            surface = new Surface(current);
        }
        return surface;
    }

    /** When set, the texture is kept while the view is detached and given back on re-attach. */
    public void setReuseSurfaceTexture(boolean reuse) {
        this.reuseSurfaceTexture = reuse;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (reuseSurfaceTexture && surfaceTexture != null && getSurfaceTexture() != surfaceTexture) {
            setSurfaceTexture(surfaceTexture);
        }
    }
}
