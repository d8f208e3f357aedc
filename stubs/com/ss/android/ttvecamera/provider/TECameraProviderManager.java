// Stand-in for the maker's camera SDK frame-provider manager (camera SDK, served by no registry):
// where camera frames go (type 1: a SurfaceTexture preview).
package com.ss.android.ttvecamera.provider;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.ss.android.ttvecamera.TECameraUtils;
import com.ss.android.ttvecamera.TEFrameSizei;

import java.util.List;

public class TECameraProviderManager {
    public static class Provider {
        private final boolean preview;

        Provider(boolean preview) {
            this.preview = preview;
        }

        public boolean isPreview() {
            return preview;
        }
    }

    private final SurfaceTexture surfaceTexture;
    private final Provider provider = new Provider(true);
    private TEFrameSizei previewSize;
    private Surface surface;

    public TECameraProviderManager(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    public void initProvider(List<TEFrameSizei> supported, TEFrameSizei wanted) {
        previewSize = TECameraUtils.calcPreviewSize(supported, wanted);
        if (previewSize != null && surfaceTexture != null) {
            surfaceTexture.setDefaultBufferSize(previewSize.width, previewSize.height);
        }
    }

    public Provider getProvider() {
        return provider;
    }

    public int getProviderType() {
        return 1;
    }

    public TEFrameSizei getPreviewSize() {
        return previewSize;
    }

    public Surface getPreviewSurface() {
        if (surface == null && surfaceTexture != null) {
            surface = new Surface(surfaceTexture);
        }
        return surface;
    }
}
