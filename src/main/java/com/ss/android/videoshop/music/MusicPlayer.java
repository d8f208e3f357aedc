/*
 * Plays a PlayEntity through a VideoController that it creates on the first play() and keeps
 * afterwards. It offers play, pause, release, mute, loop and volume controls, plus state queries
 * that fall back to idle defaults before a controller exists. Mute, loop and the engine factory
 * are cached in fields so each play() can push them onto the controller, while their setters also
 * apply them at once to a live controller. The player registers itself as the controller's
 * listener and relays each playback callback unchanged to its own listeners in registration order;
 * command execution is answered with false and not relayed.
 */
package com.ss.android.videoshop.music;

import androidx.annotation.NonNull;

import com.ss.android.videoshop.api.IVideoEngineFactory;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.IVideoLayerCommand;
import com.ss.android.videoshop.controller.VideoController;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.log.VideoLogger;
import com.ss.android.videoshop.settings.PlaySettings;
import com.ss.ttvideoengine.Resolution;

import java.util.ArrayList;
import java.util.List;

/**
 * 以音频方式播放
 */
public class MusicPlayer implements IVideoPlayListener {

    private static final String TAG = "MusicPlayer";
    /**
     * Created lazily by the first play() that has a non-null entity and never cleared, so
     * release() leaves the same instance to be reused by the next play().
     */
    private VideoController videoController;
    /**
     * Receives every relayed callback; registerVideoPlayListener keeps nulls and duplicates out of
     * it.
     */
    private List<IVideoPlayListener> videoPlayListeners = new ArrayList<>();
    private PlayEntity playEntity;
    /**
     * Mute and loop are cached so a value set before the controller exists is still applied when
     * play() builds or rebinds it.
     */
    private boolean mute;
    private boolean loop;
    /**
     * Kept so play() can hand it to a controller created later, or to a rebound one.
     */
    private IVideoEngineFactory videoEngineFactory;

    /**
     * Stores the factory and applies it at once only when a controller already exists; play()
     * applies the stored factory again before every start.
     */
    public void setVideoEngineFactory(@NonNull IVideoEngineFactory videoEngineFactory) {
        this.videoEngineFactory = videoEngineFactory;
        if (videoController != null && videoEngineFactory != null) {
            videoController.setVideoEngineFactory(videoEngineFactory);
        }
    }

    public void setPlayEntity(PlayEntity playEntity) {
        this.playEntity = playEntity;
    }

    public PlayEntity getPlayEntity() {
        return playEntity;
    }

    /**
     * Binds the current entity to the controller and starts it; without an entity it only logs an
     * error and leaves the controller untouched.
     */
    public void play() {
        if (playEntity == null) {
            VideoLogger.e(TAG, "playEntity can't be null when play");
            return;
        }
        if (videoController == null) {
            videoController = new VideoController();
        } else {
            // Entities are compared by reference: a controller bound to a different entity is
            // released before rebinding, while replaying the same entity skips the release.
            PlayEntity boundPlayEntity = videoController.getPlayEntity();
            if (boundPlayEntity != null && boundPlayEntity != playEntity) {
                videoController.release();
            }
        }
        if (videoEngineFactory != null) {
            videoController.setVideoEngineFactory(videoEngineFactory);
        }
        videoController.setMute(mute);
        videoController.setLoop(loop);
        // Set on every play, so a newly created controller also reports back to this relay.
        videoController.setVideoPlayListener(this);
        videoController.setPlayEntity(playEntity);
        PlaySettings playSettings = playEntity.getPlaySettings();
        // Position memory follows the entity's settings, and a null PlaySettings turns it off;
        // settings from a default Builder give true, and keepPosition(false) gives false.
        videoController.setRememberVideoPosition(playSettings != null && playSettings.isKeepPosition());
        videoController.play();
    }

    public boolean isPlaying() {
        return videoController != null && videoController.isPlaying();
    }

    /**
     * Like the other state queries, reports false while no controller exists.
     */
    public boolean isStarted() {
        return videoController != null && videoController.isStarted();
    }

    public boolean isPaused() {
        return videoController != null && videoController.isPaused();
    }

    public boolean isPlayCompleted() {
        return videoController != null && videoController.isVideoPlayCompleted();
    }

    /**
     * The opposite default of the other state queries: a player with no controller yet counts as
     * released.
     */
    public boolean isReleased() {
        return videoController == null || videoController.isReleased();
    }

    /**
     * Both timing queries return 0 before the first play() that creates a controller.
     */
    public int getDuration() {
        return videoController == null ? 0 : videoController.getDuration();
    }

    public int getCurrentPosition() {
        return videoController == null ? 0 : videoController.getCurrentPosition();
    }

    /**
     * Logs even when there is nothing to pause, then does nothing without a controller.
     */
    public void pause() {
        VideoLogger.writeVideoLog("pause");
        if (videoController != null) {
            videoController.pause();
        }
    }

    /**
     * Releases the controller but keeps both the controller reference and the entity field, so a
     * later play() reuses them.
     */
    public void release() {
        VideoLogger.writeVideoLog("release");
        if (videoController != null) {
            videoController.release();
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (videoController != null) {
            videoController.setMute(mute);
        }
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (videoController != null) {
            videoController.setLoop(loop);
        }
    }

    /**
     * Unlike mute and loop, volume is not cached: it reaches only a controller that already
     * exists, and play() does not reapply it.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        if (videoController != null) {
            videoController.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Returns null until a controller exists, so callers must check the result.
     */
    public VideoStateInquirer getVideoStateInquirer() {
        return videoController != null ? videoController.getVideoStateInquirer() : null;
    }

    /**
     * Ignores null and any listener already present by equals, so one listener is notified once
     * per event.
     */
    public void registerVideoPlayListener(IVideoPlayListener listener) {
        if (listener != null && !videoPlayListeners.contains(listener)) {
            videoPlayListeners.add(listener);
        }
    }

    /**
     * Removes the first matching entry; a null or a listener that was never registered is ignored.
     */
    public void unregisterVideoPlayListener(IVideoPlayListener listener) {
        if (listener != null) {
            videoPlayListeners.remove(listener);
        }
    }

    /**
     * Relays in registration order; a listener that registers or unregisters while this loop runs
     * makes the ArrayList iterator throw ConcurrentModificationException, and the same holds for
     * every relay below.
     */
    @Override
    public void onProgressUpdate(VideoStateInquirer inquirer, PlayEntity playEntity, int current, int duration) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onProgressUpdate(inquirer, playEntity, current, duration);
        }
    }

    @Override
    public void onVideoSizeChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int width, int height) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onVideoSizeChanged(inquirer, playEntity, width, height);
        }
    }

    @Override
    public void onEngineInitPlay(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onEngineInitPlay(inquirer, playEntity);
        }
    }

    @Override
    public void onEnginePlayStart(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onEnginePlayStart(inquirer, playEntity);
        }
    }

    @Override
    public void onPrepare(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onPrepare(inquirer, playEntity);
        }
    }

    @Override
    public void onPrepared(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onPrepared(inquirer, playEntity);
        }
    }

    @Override
    public void onRenderStart(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onRenderStart(inquirer, playEntity);
        }
    }

    @Override
    public void onVideoPlay(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onVideoPlay(inquirer, playEntity);
        }
    }

    @Override
    public void onVideoPause(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onVideoPause(inquirer, playEntity);
        }
    }

    @Override
    public void onPlaybackStateChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int state) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onPlaybackStateChanged(inquirer, playEntity, state);
        }
    }

    @Override
    public void onLoadStateChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int state) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onLoadStateChanged(inquirer, playEntity, state);
        }
    }

    @Override
    public void onBufferStart(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onBufferStart(inquirer, playEntity);
        }
    }

    @Override
    public void onBufferingUpdate(VideoStateInquirer inquirer, PlayEntity playEntity, int percent) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onBufferingUpdate(inquirer, playEntity, percent);
        }
    }

    @Override
    public void onBufferEnd(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onBufferEnd(inquirer, playEntity);
        }
    }

    @Override
    public void onStreamChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int type) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onStreamChanged(inquirer, playEntity, type);
        }
    }

    @Override
    public void onVideoPreCompleted(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onVideoPreCompleted(inquirer, playEntity);
        }
    }

    @Override
    public void onVideoCompleted(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onVideoCompleted(inquirer, playEntity);
        }
    }

    @Override
    public void onVideoPreRelease(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onVideoPreRelease(inquirer, playEntity);
        }
    }

    @Override
    public void onVideoReleased(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onVideoReleased(inquirer, playEntity);
        }
    }

    /**
     * Errors are passed on as received; the player takes no step of its own, such as releasing the
     * controller.
     */
    @Override
    public void onError(VideoStateInquirer inquirer, PlayEntity playEntity, com.ss.ttvideoengine.utils.Error error) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onError(inquirer, playEntity, error);
        }
    }

    @Override
    public void onResolutionChanged(VideoStateInquirer inquirer, PlayEntity playEntity, Resolution finalResolution, boolean userChanged) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onResolutionChanged(inquirer, playEntity, finalResolution, userChanged);
        }
    }

    @Override
    public void onVideoStatusException(VideoStateInquirer inquirer, PlayEntity playEntity, int status) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onVideoStatusException(inquirer, playEntity, status);
        }
    }

    @Override
    public void onVideoSeekStart(VideoStateInquirer inquirer, PlayEntity playEntity, long time) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onVideoSeekStart(inquirer, playEntity, time);
        }
    }

    @Override
    public void onVideoSeekComplete(VideoStateInquirer inquirer, PlayEntity playEntity, boolean succeeded) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onVideoSeekComplete(inquirer, playEntity, succeeded);
        }
    }

    @Override
    public void onVideoReplay(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onVideoReplay(inquirer, playEntity);
        }
    }

    @Override
    public void onVideoRetry(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onVideoRetry(inquirer, playEntity);
        }
    }

    @Override
    public void onFullScreen(VideoStateInquirer inquirer, PlayEntity playEntity, boolean fullScreen, int direction, boolean actively, boolean rotateToFullScreen) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onFullScreen(inquirer, playEntity, fullScreen, direction, actively, rotateToFullScreen);
        }
    }

    /**
     * Answers false without asking the registered listeners, so none of them ever sees a command.
     */
    @Override
    public boolean onExecCommand(VideoStateInquirer inquirer, PlayEntity playEntity, IVideoLayerCommand command) {
        return false;
    }

}
