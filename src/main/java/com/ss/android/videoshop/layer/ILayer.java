/*
 * Contract for one layer of a video view. A layer reports its type, its z-index and the events it
 * supports, and supplies the views that go into a host container when hasUI is true. It takes
 * events through notifyEvent and handleVideoEvent, issues commands through execCommand, and
 * reaches playback state through the ILayerHost set on it.
 */
package com.ss.android.videoshop.layer;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ss.android.videoshop.api.LayerStateInquirer;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.IVideoLayerCommand;
import com.ss.android.videoshop.event.IVideoLayerEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface ILayer {

    int getLayerType();

    int getZIndex();

    ArrayList<Integer> getSupportEvents();

    /**
     * 这个 Layer 是否会添加 View 到 HostContainer 上。
     *
     * @return 如果为true，在created阶段会调用onCreateView方法添加 View ，
     * 如果为 false，则不会添加 View。
     */
    boolean hasUI();

    /**
     * 返回要添加到 HostContainer 上的 View
     */
    @Deprecated
    Map<View, RelativeLayout.LayoutParams> onCreateView(Context context);

    /**
     * Unlike the deprecated Map form, a list of pairs keeps a defined order and never merges
     * entries that share the same View key.
     */
    List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater
            layoutInflater);

    void removeAllView();

    ILayerHost getHost();

    void setHost(ILayerHost host);

    boolean notifyEvent(IVideoLayerEvent event);

    boolean handleVideoEvent(IVideoLayerEvent event);

    void execCommand(IVideoLayerCommand command);

    VideoStateInquirer getVideoStateInquirer();

    LayerStateInquirer getLayerStateInquirer();

    /**
     * 只在 {@link ILayerHost#addLayer(ILayer)} 和 {@link
     * ILayerHost#addLayers(ILayer...)}
     * 中被调用。
     *
     * @param host DONT keep host after func.
     */
    void onRegister(ILayerHost host);

    /**
     * 在这里，执行一些清理操作。
     */
    void onUnregister(ILayerHost host);

    /* impl details start */

    <T extends LayerStateInquirer> T getLayerStateInquirer(Class<T> clz);

    void addView2Host(View layerView, ViewGroup hostContainer,
                      ViewGroup.LayoutParams layoutParams);

    void removeViewFromHost(View layerView);

    View getFirstAddedViewForGroup(ViewGroup hostContainer);

    View getLastAddedViewForGroup(ViewGroup hostContainer);

    /* impl details end */
}
