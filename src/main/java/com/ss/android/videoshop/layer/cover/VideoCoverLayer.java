/*
 * Supplies the video cover: a full-size image view, created once, that shows the picture whose
 * address is stored under "video_cover_url" in the current play entity's bundle. Its view is shown
 * or hidden as the player dispatches the three event types listed in supportEvents. onCreateView
 * has to run before events have any effect, since showing and dismissing do nothing while the view
 * is null.
 */
package com.ss.android.videoshop.layer.cover;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.LayerZIndexConstant;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 封面层
 */
public class VideoCoverLayer extends BaseVideoLayer {

    private VideoCoverContract.LayerView mLayerView;

    /**
     * getSupportEvents returns this same list, not a copy, so edits made through that return value
     * change this layer's subscriptions.
     */
    private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {
        {
            add(115);
            add(100);
            add(112);
        }
    };

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
        if (context == null) {
            return null;
        }
        // The view is built only once and reused on later calls; its first image uses the address
        // known at that moment, which is empty if there is no play entity yet.
        if (mLayerView == null) {
            mLayerView = new VideoCoverView(context);
            mLayerView.setImageUri(getVideoCoverUrl());
        }
        // A single entry with MATCH_PARENT width and height, so the cover fills the whole layer
        // area.
        return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>((View) mLayerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)));
    }

    @Override
    public int getZIndex() {
        return LayerZIndexConstant.VIDEO_COVER_Z_INDEX;
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        // 100 and 115 show the cover, 112 hides it
        switch (event.getType()) {
            case 115:
            case 100:
                // Showing is skipped when no play entity is set, while the hide case runs without
                // that check.
                if (getPlayEntity() != null) {
                    showVideoCover(getVideoCoverUrl());
                }
                break;
            case 112:
                dismissVideoCover();
                break;

            default:
                break;
        }
        // Handling here does not consume the event; the base class still sees it and its result is
        // returned.
        return super.handleVideoEvent(event);
    }

    protected void showVideoCover(String uri) {
        // Null until onCreateView has run.
        if (mLayerView != null) {
            mLayerView.setImageUri(uri);
            mLayerView.show();
        }
    }

    protected void dismissVideoCover() {
        if (mLayerView != null) {
            mLayerView.dismiss();
        }
    }

    private String getVideoCoverUrl() {
        // Falls back to empty when the entity, its bundle or the key is missing.
        String videoCoverUrl = "";
        PlayEntity playEntity = getPlayEntity();
        if (playEntity != null) {
            Bundle bundle = this.getPlayEntity().getBundle();
            if (bundle != null) {
                videoCoverUrl = bundle.getString("video_cover_url", "");
            }
        }
        return videoCoverUrl;
    }
}
