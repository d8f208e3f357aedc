// Stand-in for the maker's videoshop media view (video SDK, served by no registry): a player view
// (VideoPatchLayout) with layers over it. It turns the player's callbacks into layer events
// (type numbers as IVideoLayerEvent lists them), hands each event to the layers that list its
// type, top layer first, until one handles it, and carries out the layers' commands on the player.
package com.ss.android.videoshop.mediaview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ss.android.videoshop.api.IVideoControllerMonitor;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.LayerStateInquirer;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.IVideoLayerCommand;
import com.ss.android.videoshop.command.ResolutionChangeCommand;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.BufferUpdateEvent;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.event.DefinitionChangeEvent;
import com.ss.android.videoshop.event.FullScreenChangeEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.event.ProgressChangeEvent;
import com.ss.android.videoshop.event.SeekCompleteEvent;
import com.ss.android.videoshop.layer.ILayer;
import com.ss.android.videoshop.layer.ILayerHost;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.utils.Error;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SimpleMediaView extends RelativeLayout implements ILayerHost, IVideoPlayListener {
    private final List<ILayer> layers = new ArrayList<>();
    private VideoPatchLayout videoPatchLayout;
    private RelativeLayout mainContainer, forePlayContainer;
    private Object data;
    private boolean dispatching;

    public SimpleMediaView(Context context) {
        super(context);
        init(context);
    }

    public SimpleMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutParams full = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoPatchLayout = new VideoPatchLayout(context);
        addView(videoPatchLayout, full);
        mainContainer = new RelativeLayout(context);
        addView(mainContainer, new LayoutParams(full));
        forePlayContainer = new RelativeLayout(context);
        addView(forePlayContainer, new LayoutParams(full));
        videoPatchLayout.registerVideoPlayListener(this);
    }

    public void setPlayEntity(PlayEntity playEntity) {
        videoPatchLayout.setPlayEntity(playEntity);
        notifyEvent(new CommonLayerEvent(115));
    }

    @Override
    public PlayEntity getPlayEntity() {
        return videoPatchLayout.getPlayEntity();
    }

    @Override
    public PlayEntity getBindPlayEntity() {
        return videoPatchLayout.getPlayEntity();
    }

    public void play() {
        videoPatchLayout.play();
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public <T> T getData(Class<T> clazz) {
        return clazz != null && clazz.isInstance(data) ? clazz.cast(data) : null;
    }

    @Deprecated
    @Override
    public void registerVideoMonitor(IVideoControllerMonitor monitor) {
    }

    @Deprecated
    @Override
    public void unregisterVideoMonitor(IVideoControllerMonitor monitor) {
    }

    @Override
    public void registerVideoPlayListener(IVideoPlayListener listener) {
        videoPatchLayout.registerVideoPlayListener(listener);
    }

    @Override
    public void unregisterVideoPlayListener(IVideoPlayListener listener) {
        videoPatchLayout.unregisterVideoPlayListener(listener);
    }

    // ---- layers ----

    @Override
    public void addLayers(List<? extends ILayer> layerList) {
        if (layerList != null) {
            for (ILayer layer : layerList) {
                addLayer(layer);
            }
        }
    }

    @Override
    public void addLayers(ILayer... layerList) {
        if (layerList != null) {
            addLayers(Arrays.asList(layerList));
        }
    }

    /** A layer of a type already present replaces that one. */
    @Override
    public void addLayer(ILayer layer) {
        if (layer == null || layers.contains(layer)) {
            return;
        }
        removeLayer(layer.getLayerType());
        layers.add(layer);
        Collections.sort(layers, (a, b) -> Integer.compare(a.getZIndex(), b.getZIndex()));
        layer.onRegister(this);
    }

    @Override
    public void removeLayer(ILayer layer) {
        if (layer != null && layers.remove(layer)) {
            layer.onUnregister(this);
        }
    }

    @Override
    public void removeLayer(int layerType) {
        removeLayer(getLayer(layerType));
    }

    @Override
    public BaseVideoLayer getLayer(int layerType) {
        for (ILayer layer : layers) {
            if (layer.getLayerType() == layerType && layer instanceof BaseVideoLayer) {
                return (BaseVideoLayer) layer;
            }
        }
        return null;
    }

    @Override
    public ViewGroup getLayerForePlayContainer() {
        return forePlayContainer;
    }

    @Override
    public ViewGroup getLayerMainContainer() {
        return mainContainer;
    }

    @Override
    public ViewGroup getLayerRootContainer() {
        return this;
    }

    @Override
    public VideoStateInquirer getVideoStateInquirer() {
        return videoPatchLayout.getVideoStateInquirer();
    }

    @Override
    public <T extends LayerStateInquirer> T getLayerStateInquirer(Class<T> clz) {
        for (ILayer layer : layers) {
            LayerStateInquirer inquirer = layer.getLayerStateInquirer();
            if (clz != null && clz.isInstance(inquirer)) {
                return clz.cast(inquirer);
            }
        }
        return null;
    }

    /** Top layer first; stops at the first layer that handles the event. */
    @Override
    public boolean notifyEvent(IVideoLayerEvent event) {
        if (event == null) {
            return false;
        }
        boolean wasDispatching = dispatching;
        dispatching = true;
        try {
            List<ILayer> snapshot = new ArrayList<>(layers);
            for (int i = snapshot.size() - 1; i >= 0; i--) {
                ILayer layer = snapshot.get(i);
                List<Integer> types = layer.getSupportEvents();
                if (types != null && types.contains(event.getType()) && layer.handleVideoEvent(event)) {
                    event.setIsHandled(true);
                    return true;
                }
            }
            return false;
        } finally {
            dispatching = wasDispatching;
        }
    }

    @Override
    public boolean isDispatchingEvent() {
        return dispatching;
    }

    /** After the views of the layers below this one that are already in the container. */
    @Override
    public int findPositionForLayer(ILayer layer, ViewGroup parent) {
        int position = 0;
        for (ILayer other : layers) {
            if (other != layer && other.getZIndex() <= layer.getZIndex()) {
                android.view.View last = other.getLastAddedViewForGroup(parent);
                if (last != null) {
                    position = Math.max(position, parent.indexOfChild(last) + 1);
                }
            }
        }
        return position;
    }

    // ---- commands ----

    @Override
    public void execCommand(IVideoLayerCommand command) {
        if (command == null) {
            return;
        }
        Object params = command.getParams();
        if (command instanceof ResolutionChangeCommand) {
            ResolutionChangeCommand change = (ResolutionChangeCommand) command;
            Resolution resolution = Resolution.fromDefinition(change.getDefinition());
            if (resolution != null) {
                notifyEvent(new DefinitionChangeEvent(change.getDefinition(), change.isByUser()));
                videoPatchLayout.setResolution(resolution.ordinal(), false);
            }
            return;
        }
        switch (command.getCommand()) {
            case 103:
            case 104:
                setFullScreen(command.getCommand() == 103);
                break;
            case 207:
                videoPatchLayout.play();
                break;
            case 208:
                videoPatchLayout.pause();
                break;
            case 209:
                if (params instanceof Number && videoPatchLayout.videoController != null) {
                    videoPatchLayout.videoController.seekTo(((Number) params).longValue());
                }
                break;
            case 213:
                if (params instanceof Number) {
                    float volume = ((Number) params).floatValue();
                    videoPatchLayout.setVolume(volume, volume);
                }
                break;
            case 214:
                if (videoPatchLayout.videoController != null) {
                    videoPatchLayout.videoController.seekTo(0);
                }
                videoPatchLayout.play();
                onVideoReplay(getVideoStateInquirer(), getPlayEntity());
                break;
            case 217:
                if (params instanceof Float) {
                    videoPatchLayout.setPlayBackParams(new PlaybackParams().setSpeed((Float) params));
                    notifyEvent(new CommonLayerEvent(209, params));
                }
                break;
            default:
                break;
        }
    }

    private void setFullScreen(boolean fullScreen) {
        if (videoPatchLayout.videoContext.isFullScreen() == fullScreen) {
            return;
        }
        videoPatchLayout.videoContext.setFullScreen(fullScreen);
        videoPatchLayout.onFullScreen(true, fullScreen);
        notifyEvent(new FullScreenChangeEvent(fullScreen));
    }

    // ---- the player's callbacks, as layer events ----

    @Override
    public void onProgressUpdate(VideoStateInquirer inquirer, PlayEntity playEntity, int current, int duration) {
        notifyEvent(new ProgressChangeEvent(current, duration));
    }

    @Override
    public void onVideoSizeChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int width, int height) {
        videoPatchLayout.setVideoSize(width, height);
    }

    @Override
    public void onEngineInitPlay(VideoStateInquirer inquirer, PlayEntity playEntity) {
        notifyEvent(new CommonLayerEvent(100));
    }

    @Override
    public void onEnginePlayStart(VideoStateInquirer inquirer, PlayEntity playEntity) {
    }

    @Override
    public void onPrepare(VideoStateInquirer inquirer, PlayEntity playEntity) {
    }

    @Override
    public void onPrepared(VideoStateInquirer inquirer, PlayEntity playEntity) {
        notifyEvent(new CommonLayerEvent(111));
    }

    @Override
    public void onRenderStart(VideoStateInquirer inquirer, PlayEntity playEntity) {
        notifyEvent(new CommonLayerEvent(112));
    }

    @Override
    public void onVideoPlay(VideoStateInquirer inquirer, PlayEntity playEntity) {
        notifyEvent(new CommonLayerEvent(104));
    }

    @Override
    public void onVideoPause(VideoStateInquirer inquirer, PlayEntity playEntity) {
        notifyEvent(new CommonLayerEvent(106));
    }

    @Override
    public void onPlaybackStateChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int playbackState) {
    }

    @Override
    public void onLoadStateChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int loadState) {
    }

    @Override
    public void onBufferStart(VideoStateInquirer inquirer, PlayEntity playEntity) {
        notifyEvent(new CommonLayerEvent(107));
    }

    @Override
    public void onBufferingUpdate(VideoStateInquirer inquirer, PlayEntity playEntity, int percent) {
        notifyEvent(new BufferUpdateEvent(percent));
    }

    @Override
    public void onBufferEnd(VideoStateInquirer inquirer, PlayEntity playEntity) {
        notifyEvent(new CommonLayerEvent(109));
    }

    @Override
    public void onStreamChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int type) {
    }

    @Override
    public void onVideoPreCompleted(VideoStateInquirer inquirer, PlayEntity playEntity) {
    }

    @Override
    public void onVideoCompleted(VideoStateInquirer inquirer, PlayEntity playEntity) {
        notifyEvent(new CommonLayerEvent(102));
    }

    @Override
    public void onVideoPreRelease(VideoStateInquirer inquirer, PlayEntity playEntity) {
        notifyEvent(new CommonLayerEvent(116));
    }

    @Override
    public void onVideoReleased(VideoStateInquirer inquirer, PlayEntity playEntity) {
        notifyEvent(new CommonLayerEvent(101));
    }

    @Override
    public void onError(VideoStateInquirer inquirer, PlayEntity playEntity, Error error) {
        notifyEvent(new CommonLayerEvent(113, error));
    }

    @Override
    public void onResolutionChanged(VideoStateInquirer inquirer, PlayEntity playEntity, Resolution resolution, boolean byUser) {
        notifyEvent(new CommonLayerEvent(117, resolution));
    }

    @Override
    public void onVideoStatusException(VideoStateInquirer inquirer, PlayEntity playEntity, int status) {
    }

    @Override
    public void onVideoSeekStart(VideoStateInquirer inquirer, PlayEntity playEntity, long seekTo) {
    }

    @Override
    public void onVideoSeekComplete(VideoStateInquirer inquirer, PlayEntity playEntity, boolean success) {
        notifyEvent(new SeekCompleteEvent(inquirer != null ? inquirer.getCurrentPosition() : 0));
    }

    @Override
    public void onVideoReplay(VideoStateInquirer inquirer, PlayEntity playEntity) {
    }

    @Override
    public void onVideoRetry(VideoStateInquirer inquirer, PlayEntity playEntity) {
    }

    @Override
    public void onFullScreen(VideoStateInquirer inquirer, PlayEntity playEntity, boolean fullScreen, int screenType,
                             boolean fromUser, boolean rotate) {
    }

    @Override
    public boolean onExecCommand(VideoStateInquirer inquirer, PlayEntity playEntity, IVideoLayerCommand command) {
        execCommand(command);
        return true;
    }
}
