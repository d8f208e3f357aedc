// Stand-in for the maker's videoshop base layer (video SDK, served by no registry): a layer on a
// player host. On register it adds the views from onCreateView to its container (the host's main
// container unless the layer names another), ordered by z-index; it reaches the player and the
// other layers through the host. The layer type is its z-index.
package com.ss.android.videoshop.layer.stub;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.videoshop.api.LayerStateInquirer;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.IVideoLayerCommand;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.ILayer;
import com.ss.android.videoshop.layer.ILayerHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseVideoLayer implements ILayer, WeakHandler.IHandler {
    protected WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    private ILayerHost host;
    private final List<View> addedViews = new ArrayList<>();

    @Override
    public int getLayerType() {
        return getZIndex();
    }

    @Override
    public int getZIndex() {
        return 0;
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return new ArrayList<>();
    }

    @Override
    public boolean hasUI() {
        return true;
    }

    @Deprecated
    @Override
    public Map<View, RelativeLayout.LayoutParams> onCreateView(Context context) {
        return null;
    }

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater layoutInflater) {
        return null;
    }

    @Override
    public void removeAllView() {
        for (View view : new ArrayList<>(addedViews)) {
            removeViewFromHost(view);
        }
    }

    @Override
    public ILayerHost getHost() {
        return host;
    }

    @Override
    public void setHost(ILayerHost host) {
        this.host = host;
    }

    @Override
    public boolean notifyEvent(IVideoLayerEvent event) {
        return host != null && host.notifyEvent(event);
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        return false;
    }

    @Override
    public void execCommand(IVideoLayerCommand command) {
        if (host != null) {
            host.execCommand(command);
        }
    }

    @Override
    public VideoStateInquirer getVideoStateInquirer() {
        return host != null ? host.getVideoStateInquirer() : null;
    }

    @Override
    public LayerStateInquirer getLayerStateInquirer() {
        return null;
    }

    @Override
    public <T extends LayerStateInquirer> T getLayerStateInquirer(Class<T> clz) {
        return host != null ? host.getLayerStateInquirer(clz) : null;
    }

    @Override
    public void onRegister(ILayerHost host) {
        setHost(host);
        if (!hasUI()) {
            return;
        }
        Context context = getContext();
        List<Pair<View, RelativeLayout.LayoutParams>> views = context == null ? null : onCreateView(context, getInflater(context));
        ViewGroup container = getLayerMainContainer();
        if (views == null || container == null) {
            return;
        }
        for (Pair<View, RelativeLayout.LayoutParams> pair : views) {
            addView2Host(pair.first, container, pair.second);
        }
    }

    @Override
    public void onUnregister(ILayerHost host) {
        removeAllView();
        handler.removeCallbacksAndMessages(null);
        setHost(null);
    }

    /** Adds the view after the views of layers with a lower z-index already in the container. */
    @Override
    public void addView2Host(View layerView, ViewGroup hostContainer, ViewGroup.LayoutParams layoutParams) {
        if (layerView == null || hostContainer == null) {
            return;
        }
        if (layerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) layerView.getParent()).removeView(layerView);
        }
        int index = host != null ? host.findPositionForLayer(this, hostContainer) : hostContainer.getChildCount();
        index = Math.max(0, Math.min(index, hostContainer.getChildCount()));
        if (layoutParams != null) {
            hostContainer.addView(layerView, index, layoutParams);
        } else {
            hostContainer.addView(layerView, index);
        }
        addedViews.add(layerView);
    }

    @Override
    public void removeViewFromHost(View layerView) {
        if (layerView != null && layerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) layerView.getParent()).removeView(layerView);
        }
        addedViews.remove(layerView);
    }

    @Override
    public View getFirstAddedViewForGroup(ViewGroup hostContainer) {
        for (View view : addedViews) {
            if (view.getParent() == hostContainer) {
                return view;
            }
        }
        return null;
    }

    @Override
    public View getLastAddedViewForGroup(ViewGroup hostContainer) {
        for (int i = addedViews.size() - 1; i >= 0; i--) {
            if (addedViews.get(i).getParent() == hostContainer) {
                return addedViews.get(i);
            }
        }
        return null;
    }

    @Override
    public void handleMsg(Message msg) {
    }

    // ---- the host's parts, as the layers use them ----

    public Context getContext() {
        return host != null ? host.getContext() : null;
    }

    public PlayEntity getPlayEntity() {
        return host != null ? host.getPlayEntity() : null;
    }

    public PlayEntity getBindPlayEntity() {
        return host != null ? host.getBindPlayEntity() : null;
    }

    public ViewGroup getLayerMainContainer() {
        return host != null ? host.getLayerMainContainer() : null;
    }

    public ViewGroup getLayerRootContainer() {
        return host != null ? host.getLayerRootContainer() : null;
    }

    public LayoutInflater getInflater(Context context) {
        return LayoutInflater.from(context);
    }
}
