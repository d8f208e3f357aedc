/*
 * Shows a full-size overlay with a video's cover, title, play count and duration, and hides it on
 * request. The layer builds one ForePlayLayout on its first onCreateView, registers itself as that
 * view's callback and fills the view from the bound PlayEntity's Bundle through bind(). Event type
 * 115 shows the view and rebinds its data; event type 100 dismisses it. When the view's play
 * button is tapped, the view calls doPlay, which sends layer command 207 to the host. onUnregister
 * clears the callback so the view stops calling back into this layer.
 */
package com.ss.android.videoshop.layer.beforeplay;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ss.android.videoshop.command.BaseLayerCommand;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.ILayerHost;
import com.ss.android.videoshop.layer.LayerZIndexConstant;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ForePlayLayer extends BaseVideoLayer implements ForePlayerContract.LayoutCallback{
    private ForePlayerContract.LayerView mLayerView;
    /**
     * Event types this layer asks the host to deliver; handleVideoEvent has a case for each of the
     * two.
     */
    private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {
        {
            add(115);
            add(100);
        }
    };

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater layoutInflater) {
        // With no context or inflater no view can be built, so the layer adds no view at all.
        if (context == null || layoutInflater == null) {
            return null;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view is created once and reused on later calls; binding right after creation fills
        // it if a play entity is already bound.
        if (mLayerView == null) {
            mLayerView = new ForePlayLayout(context);
            mLayerView.setCallback(this);
            bind();
        }
        return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>((View) mLayerView, params));
    }

    @Override
    public void onUnregister(ILayerHost layerHost) {
        super.onUnregister(layerHost);
        if (mLayerView != null) {
            mLayerView.setCallback(null);
        }
    }

    /**
     * Refreshes the shown texts and cover from the bound PlayEntity's bundle without changing
     * visibility.
     */
    public void updateData() {
        bind();
    }

    @Override
    public int getZIndex() {
        return LayerZIndexConstant.FORE_PLAY_Z_INDEX;
    }
    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    @Override
    public ViewGroup getLayerMainContainer() {
        ILayerHost host = getHost();
        // Null while the layer has no host.
        return host != null ? host.getLayerForePlayContainer() : null;
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        switch (event.getType()){
            case 115: {
                showForPlayerView();
                break;
            }
            case 100: {
                dismissForPlayerView();
                break;
            }
        }
        // Other event types pass through untouched, and the base class still receives every event.
        return super.handleVideoEvent(event);
    }

    /**
     * Data is copied only when the view exists and the bound entity carries a Bundle; otherwise
     * the view keeps what it showed before.
     */
    private void bind() {
        if (mLayerView == null) {
            return;
        }
        PlayEntity playEntity = getBindPlayEntity();
        if (playEntity == null) {
            return;
        }
        Bundle bundle = playEntity.getBundle();
        if (bundle != null) {
            mLayerView.updateData(bundle);
        }
    }

    @Override
    public void doPlay() {
        // Reached from the view's play button through LayoutCallback; the view dismisses itself
        // right after this call.
        BaseLayerCommand command = new BaseLayerCommand(207);
        execCommand(command);
    }

    protected void showForPlayerView() {
        if (mLayerView == null) {
            return;
        }
        mLayerView.show();
        // Rebinding after show makes the overlay match whichever entity is bound when event 115
        // arrives.
        bind();
    }

    protected void dismissForPlayerView() {
        mLayerView.dismiss();
    }
}
