// Stand-in for the maker's videoshop texture container (video SDK, served by no registry): holds
// the texture view and a black cover, and lays the texture out at the video's aspect ratio
// (texture layout 0 fits it inside, any other value fills and crops).
package com.ss.android.videoshop.mediaview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.android.videoshop.widget.TextureVideoView;

public class TextureContainerLayout extends FrameLayout {
    private final TextureVideoView textureVideoView;
    private final View blackCoverView;
    private int videoWidth, videoHeight, textureLayout;

    public TextureContainerLayout(Context context) {
        super(context);
        textureVideoView = new TextureVideoView(context);
        addView(textureVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        blackCoverView = new View(context);
        blackCoverView.setBackgroundColor(Color.BLACK);
        addView(blackCoverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextureVideoView getTextureVideoView() {
        return textureVideoView;
    }

    public View getBlackCoverView() {
        return blackCoverView;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    public void setTextureLayout(int textureLayout) {
        this.textureLayout = textureLayout;
        requestLayout();
    }

    public int getTextureLayout() {
        return textureLayout;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = right - left, h = bottom - top;
        if (videoWidth <= 0 || videoHeight <= 0 || w <= 0 || h <= 0) {
            return;
        }
        float scale = textureLayout == 0
                ? Math.min(w / (float) videoWidth, h / (float) videoHeight)
                : Math.max(w / (float) videoWidth, h / (float) videoHeight);
        int tw = Math.round(videoWidth * scale), th = Math.round(videoHeight * scale);
        int tl = (w - tw) / 2, tt = (h - th) / 2;
        textureVideoView.layout(tl, tt, tl + tw, tt + th);
    }
}
