// Stand-in for the maker's videoshop video controller (video SDK, served by no registry): plays a
// PlayEntity on a TTVideoEngine (the stand-in engine) and tells its IVideoPlayListener what the
// engine reports, with a progress tick while playing. The entity's source is its video id, whose
// play-info address the IPlayUrlConstructor gives; the IVideoPlayConfiger picks the stream and
// may hold playback.
package com.ss.android.videoshop.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Surface;

import com.bytedance.common.utility.NetworkUtils;
import com.ss.android.videoshop.api.IPlayUrlConstructor;
import com.ss.android.videoshop.api.IVideoEngineFactory;
import com.ss.android.videoshop.api.IVideoPlayConfiger;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.VideoEngineListener;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.net.TTVNetClient;
import com.ss.ttvideoengine.utils.Error;

import java.util.HashMap;
import java.util.Map;

public class VideoController {
    /** Remembered positions by video id, for entities whose settings keep the position. */
    private static final Map<String, Integer> POSITIONS = new HashMap<>();

    private final VideoContext videoContext;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TTVideoEngine engine;
    private PlayEntity playEntity;
    private IVideoPlayListener listener;
    private IVideoEngineFactory engineFactory;
    private IVideoPlayConfiger configer;
    private IPlayUrlConstructor urlConstructor;
    private TTVNetClient netClient;
    private PlaybackParams playbackParams;
    private Surface surface;
    private Resolution resolution;
    private final SparseArray<VideoInfo> videoInfos = new SparseArray<>();
    private boolean mute, loop, tryToInterceptPlay, rememberPosition;
    private boolean shouldPlay, started, completed, buffering, playStarted;
    private int renderMode;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (listener != null && isPlaying()) {
                listener.onProgressUpdate(inquirer, playEntity, getCurrentPosition(), getDuration());
            }
            if (isPlaying()) {
                main.postDelayed(this, progressInterval());
            }
        }
    };

    private final VideoStateInquirer inquirer = new VideoStateInquirer() {
        @Override
        public boolean isPlaying() {
            return VideoController.this.isPlaying();
        }

        @Override
        public boolean isPaused() {
            return VideoController.this.isPaused();
        }

        @Override
        public boolean isVideoPlayCompleted() {
            return completed;
        }

        @Override
        public boolean isFullScreen() {
            return videoContext != null && videoContext.isFullScreen();
        }

        @Override
        public boolean isHalfScreen() {
            return !isFullScreen();
        }

        @Override
        public int getDuration() {
            return VideoController.this.getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return VideoController.this.getCurrentPosition();
        }

        @Override
        public float getVolume() {
            return engine != null ? engine.getVolume() : 0f;
        }

        @Override
        public float getMaxVolume() {
            return engine != null ? engine.getMaxVolume() : 0f;
        }

        @Override
        public Resolution getResolution() {
            return engine != null && engine.getCurrentResolution() != null ? engine.getCurrentResolution() : resolution;
        }

        @Override
        public SparseArray<VideoInfo> getVideoInfos() {
            return videoInfos;
        }

        @Override
        public PlaybackParams getPlaybackParams() {
            return playbackParams;
        }
    };

    public VideoController() {
        this(null);
    }

    public VideoController(VideoContext videoContext) {
        this.videoContext = videoContext;
    }

    // ---- settings, kept for the next engine as well ----

    public void setVideoEngineFactory(IVideoEngineFactory factory) {
        this.engineFactory = factory;
    }

    public void setVideoPlayListener(IVideoPlayListener listener) {
        this.listener = listener;
    }

    public void setVideoPlayConfiger(IVideoPlayConfiger configer) {
        this.configer = configer;
    }

    public void setPlayUrlConstructor(IPlayUrlConstructor constructor) {
        this.urlConstructor = constructor;
    }

    public void setTtvNetClient(TTVNetClient client) {
        this.netClient = client;
    }

    public void setTryToInterceptPlay(boolean intercept) {
        this.tryToInterceptPlay = intercept;
    }

    public void setRememberVideoPosition(boolean remember) {
        this.rememberPosition = remember;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void setPlayEntity(PlayEntity playEntity) {
        this.playEntity = playEntity;
    }

    public PlayEntity getPlayEntity() {
        return playEntity;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (engine != null) {
            engine.setSurface(surface);
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (engine != null) {
            engine.setIsMute(mute);
        }
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (engine != null) {
            engine.setLooping(loop);
        }
    }

    public void setVolume(float left, float right) {
        if (engine != null) {
            engine.setVolume(left, right);
        }
    }

    public void setPlaybackParams(PlaybackParams params) {
        this.playbackParams = params;
        if (engine != null && params != null) {
            engine.setPlaybackParams(params);
        }
    }

    public PlaybackParams getPlaybackParams() {
        return playbackParams;
    }

    /** Resolution by its ordinal (0 lowest). */
    public void setResolution(int resolution, boolean ignoreMemoryCache) {
        Resolution[] all = Resolution.values();
        if (resolution < 0 || resolution >= all.length) {
            return;
        }
        Resolution old = inquirer.getResolution();
        this.resolution = all[resolution];
        if (engine != null) {
            engine.configResolution(this.resolution);
        }
        if (listener != null && old != this.resolution) {
            listener.onResolutionChanged(inquirer, playEntity, this.resolution, true);
        }
    }

    // ---- commands ----

    public void play() {
        if (playEntity == null) {
            return;
        }
        shouldPlay = true;
        Context context = videoContext != null ? videoContext.getContext() : null;
        if (tryToInterceptPlay && configer != null && context != null
                && configer.interceptPlay(NetworkUtils.getNetworkType(context))) {
            return;
        }
        if (engine == null) {
            engine = engineFactory != null ? engineFactory.newVideoEngine(context, playEntity) : new TTVideoEngine(context, 0);
            setSource(engine);
            started = playStarted = false;
            if (listener != null) {
                listener.onEngineInitPlay(inquirer, playEntity);
            }
        }
        completed = false;
        engine.play();
    }

    private void setSource(TTVideoEngine engine) {
        engine.setListener(engineListener);
        engine.setVideoInfoListener(this::onVideoInfo);
        engine.setSurface(surface);
        engine.setIsMute(mute);
        engine.setLooping(loop);
        if (playbackParams != null) {
            engine.setPlaybackParams(playbackParams);
        }
        if (resolution != null) {
            engine.configResolution(resolution);
        }
        final PlayEntity entity = playEntity;
        if (urlConstructor != null) {
            engine.setDataSource((params, apiVersion) -> urlConstructor.apiForFetcher(entity, params, apiVersion));
        }
        engine.setVideoID(entity.getVideoId());
        Integer position = rememberPosition && entity.getVideoId() != null ? POSITIONS.get(entity.getVideoId()) : null;
        if (position != null && position > 0) {
            engine.setStartTime(position);
        }
    }

    private boolean onVideoInfo(VideoModel model) {
        videoInfos.clear();
        if (model.getVideoRef() == null) {
            return false;
        }
        for (VideoInfo info : model.getVideoRef().mVideoList) {
            if (info != null && info.getResolution() != null) {
                videoInfos.put(info.getResolution().ordinal(), info);
            }
        }
        if (configer != null && configer.interceptPlayWhenVideoInfoReady(model.getVideoRef())) {
            return true;
        }
        VideoInfo chosen = configer != null ? configer.selectVideoInfoToPlay(model.getVideoRef()) : null;
        if (resolution == null && chosen != null && chosen.getResolution() != null && engine != null) {
            engine.configResolution(chosen.getResolution());
        }
        return false;
    }

    public void pause() {
        shouldPlay = false;
        if (engine != null) {
            engine.pause();
        }
    }

    public void seekTo(long msec) {
        if (engine == null) {
            return;
        }
        if (listener != null) {
            listener.onVideoSeekStart(inquirer, playEntity, msec);
        }
        engine.seekTo((int) msec, success -> {
            if (listener != null) {
                listener.onVideoSeekComplete(inquirer, playEntity, success);
            }
        });
    }

    public void release() {
        main.removeCallbacks(progressTick);
        shouldPlay = false;
        if (engine == null) {
            return;
        }
        if (listener != null) {
            listener.onVideoPreRelease(inquirer, playEntity);
        }
        if (rememberPosition && playEntity != null && playEntity.getVideoId() != null) {
            POSITIONS.put(playEntity.getVideoId(), completed ? 0 : engine.getCurrentPlaybackTime());
        }
        engine.release();
        engine = null;
        started = false;
        playbackParams = null;
        if (listener != null) {
            listener.onVideoReleased(inquirer, playEntity);
        }
    }

    // ---- state ----

    public VideoStateInquirer getVideoStateInquirer() {
        return inquirer;
    }

    public boolean isShouldPlay() {
        return shouldPlay;
    }

    public boolean isPlaying() {
        return engine != null && engine.getPlaybackState() == 1;
    }

    public boolean isPaused() {
        return engine != null && engine.getPlaybackState() == 2;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isVideoPlayCompleted() {
        return completed;
    }

    public boolean isReleased() {
        return engine == null;
    }

    public int getDuration() {
        return engine != null ? engine.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return engine != null ? engine.getCurrentPlaybackTime() : 0;
    }

    public int getWatchedDuration() {
        return engine != null ? engine.getWatchedDuration() : 0;
    }

    private int progressInterval() {
        int interval = playEntity != null && playEntity.getPlaySettings() != null
                ? playEntity.getPlaySettings().getProgressUpdateInterval() : 500;
        return interval > 0 ? interval : 500;
    }

    private final VideoEngineListener engineListener = new VideoEngineListener() {
        @Override
        public void onPlaybackStateChanged(TTVideoEngine e, int state) {
            if (listener == null) {
                return;
            }
            listener.onPlaybackStateChanged(inquirer, playEntity, state);
            if (state == 1) {
                started = true;
                if (!playStarted) {
                    playStarted = true;
                    listener.onEnginePlayStart(inquirer, playEntity);
                }
                listener.onVideoPlay(inquirer, playEntity);
                main.removeCallbacks(progressTick);
                main.post(progressTick);
            } else if (state == 2) {
                listener.onVideoPause(inquirer, playEntity);
            }
        }

        @Override
        public void onLoadStateChanged(TTVideoEngine e, int loadState) {
            if (listener == null) {
                return;
            }
            listener.onLoadStateChanged(inquirer, playEntity, loadState);
            if (loadState == 2 && !buffering) {
                buffering = true;
                listener.onBufferStart(inquirer, playEntity);
            } else if (loadState != 2 && buffering) {
                buffering = false;
                listener.onBufferEnd(inquirer, playEntity);
            }
        }

        @Override
        public void onVideoSizeChanged(TTVideoEngine e, int width, int height) {
            if (listener != null) {
                listener.onVideoSizeChanged(inquirer, playEntity, width, height);
            }
        }

        @Override
        public void onBufferingUpdate(TTVideoEngine e, int percent) {
            if (listener != null) {
                listener.onBufferingUpdate(inquirer, playEntity, percent);
            }
        }

        @Override
        public void onPrepare(TTVideoEngine e) {
            if (listener != null) {
                listener.onPrepare(inquirer, playEntity);
            }
        }

        @Override
        public void onPrepared(TTVideoEngine e) {
            if (listener != null) {
                listener.onPrepared(inquirer, playEntity);
            }
        }

        @Override
        public void onRenderStart(TTVideoEngine e) {
            if (listener != null) {
                listener.onRenderStart(inquirer, playEntity);
            }
        }

        @Override
        public void onStreamChanged(TTVideoEngine e, int type) {
            if (listener != null) {
                listener.onStreamChanged(inquirer, playEntity, type);
            }
        }

        @Override
        public void onCompletion(TTVideoEngine e) {
            completed = !loop;
            if (listener != null) {
                listener.onVideoPreCompleted(inquirer, playEntity);
                listener.onVideoCompleted(inquirer, playEntity);
            }
        }

        @Override
        public void onError(Error error) {
            if (listener != null) {
                listener.onError(inquirer, playEntity, error);
            }
        }

        @Override
        public void onVideoStatusException(int status) {
            if (listener != null) {
                listener.onVideoStatusException(inquirer, playEntity, status);
            }
        }
    };
}
