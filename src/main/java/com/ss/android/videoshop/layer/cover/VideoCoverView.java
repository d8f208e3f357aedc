/*
 * Fresco image view that fills the cover contract: the address string goes straight to
 * setImageURI, and show or dismiss only toggle visibility.
 */
package com.ss.android.videoshop.layer.cover;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 封面遮罩层，显示视频播放视图前的封面
 */

public class VideoCoverView extends SimpleDraweeView implements VideoCoverContract.LayerView {

    public VideoCoverView(Context context) {
        super(context);
    }

    @Override
    public void setImageUri(String uri) {
        super.setImageURI(uri);
    }

    @Override
    public void show() {
        this.setVisibility(VISIBLE);
    }

    @Override
    public void dismiss() {
        // GONE rather than INVISIBLE, so the hidden cover takes no layout space.
        this.setVisibility(GONE);
    }

}
