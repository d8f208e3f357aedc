/*
 * Host side of the layer contract: it adds, removes and looks up layers, and provides the
 * containers that their views are placed in. It gives access to the current and bound PlayEntity
 * and to the bound entity's data. It also relays events, commands, play listeners and state
 * queries for its layers.
 */
package com.ss.android.videoshop.layer;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.videoshop.api.IVideoControllerMonitor;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.LayerStateInquirer;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.IVideoLayerCommand;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.IVideoLayerEvent;

import java.util.List;

public interface ILayerHost {

    Context getContext();

    PlayEntity getPlayEntity();

    PlayEntity getBindPlayEntity();

    /**
     * 获取和 BindPlayEntity 的普通混合数据。
     */
    Object getData();

    /**
     * 获取 BindPlayEntity 中的某个类型数据。
     */
    <T> T getData(Class<T> clazz);

    @Deprecated
    void registerVideoMonitor(IVideoControllerMonitor monitor);

    @Deprecated
    void unregisterVideoMonitor(IVideoControllerMonitor monitor);

    void registerVideoPlayListener(IVideoPlayListener listener);

    void unregisterVideoPlayListener(IVideoPlayListener listener);

    /**
     * The wildcard lets a List<BaseVideoLayer> be passed directly, as the init helper does with
     * its layer list.
     */
    void addLayers(List<? extends ILayer> layerList);

    void addLayers(ILayer... layerList);

    void addLayer(ILayer layer);

    void removeLayer(ILayer layer);

    void removeLayer(int layerType);

    /**
     * VideoShopLayerInitHelper queries this with LayerZIndexConstant values and takes a null
     * result to mean that no layer of that type is present yet.
     */
    ILayer getLayer(int layerType);

    ViewGroup getLayerForePlayContainer();

    ViewGroup getLayerMainContainer();

    ViewGroup getLayerRootContainer();

    VideoStateInquirer getVideoStateInquirer();

    <T extends LayerStateInquirer> T getLayerStateInquirer(Class<T> clz);

    boolean notifyEvent(IVideoLayerEvent event);

    void execCommand(IVideoLayerCommand command);

    boolean isDispatchingEvent();

    int findPositionForLayer(ILayer layer, ViewGroup parent);
}
