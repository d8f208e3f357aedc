/*
 * Hosts a video surface inside a layout and drives playback through a lazily created
 * VideoController. The layout keeps its own copies of playback settings such as mute, loop, render
 * mode, speed, net client, factory and URL constructor. Setters push each value to the controller
 * when one exists, and play() pushes them all again. A play() that needs a surface is queued as a
 * Runnable until onSurfaceTextureAvailable hands the surface over and drains the queue; pause()
 * and release() drop the queue. The layout registers itself as the controller's listener and
 * configer: it fans every playback callback out to its registered listeners and either forwards
 * configer decisions to an external configer or picks a stream by the stored resolution. Along the
 * way it shows or hides a black cover and turns keep-screen-on on or off.
 */
package com.ss.android.videoshop.mediaview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.videoshop.api.IPlayUrlConstructor;
import com.ss.android.videoshop.api.IVideoEngineFactory;
import com.ss.android.videoshop.api.IVideoPlayConfiger;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.IVideoLayerCommand;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.controller.VideoController;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.log.VideoLogger;
import com.ss.android.videoshop.settings.PlaySettings;
import com.ss.android.videoshop.utils.VideoClarityUtils;
import com.ss.android.videoshop.widget.TextureVideoView;
import com.ss.android.videoshop.widget.compat.RelativeLayoutCompat;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoRef;
import com.ss.ttvideoengine.net.TTVNetClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements the texture listener to learn when a surface exists, and the configer and listener
 * interfaces so that play() can hand this very object to the controller in both roles.
 */
public class VideoPatchLayout extends RelativeLayoutCompat implements TextureView.SurfaceTextureListener, IVideoPlayConfiger, IVideoPlayListener {
    private static final String TAG = "VideoPatchLayout";
    /**
     * Defaults to true. When false, onEngineInitPlay and onVideoReleased leave the cover alone,
     * but onRenderStart still hides it.
     */
    private boolean useBlackCover = true;
    protected TextureVideoView textureVideoView;
    protected TextureContainerLayout textureContainer;
    protected View blackCoverView;
    protected PlayEntity playEntity;

    /**
     * Stored so that play() can copy it onto a newly created controller; setTryToInterceptPlay
     * also pushes it to an existing one.
     */
    private boolean tryToInterceptPlay;
    /**
     * 是否正在执行待处理的操作
     */
    protected boolean executingActions;
    /**
     * Created lazily by enqueueAction, so it stays null until the first action has to wait for a
     * surface; every reader checks for null.
     */
    protected ArrayList<Runnable> pendingActions;
    /**
     * Starts true. setPlayEntity, pause and release set it to false and play() sets it back to
     * true. doPlay reads it right after starting the controller and pauses again if it is false.
     */
    private boolean shouldPlay = true;

    /**
     * The external configer the layout delegates to. The controller itself always receives this
     * layout, so replacing this field takes effect without touching the controller.
     */
    protected IVideoPlayConfiger videoPlayConfiger;
    protected VideoController videoController;
    protected VideoContext videoContext;
    protected boolean mute;
    protected boolean loop;
    /**
     * Read only by selectVideoInfoToPlay, and only when no external configer is set.
     */
    protected int resolution;
    private TTVNetClient ttvNetClient;
    protected IVideoEngineFactory videoEngineFactory;
    private IPlayUrlConstructor playUrlConstructor;
    /**
     * Reset to null in onVideoPreRelease, so a later play() passes null to the controller unless
     * the speed is set again.
     */
    private PlaybackParams playBackParams;//倍速
    private int renderMode;

    /**
     * A copy-on-write list, so a listener can register or unregister from inside a callback while
     * dispatch iterates over a snapshot.
     */
    private List<IVideoPlayListener> videoPlayListeners;

    /**
     * Filled from the context when the context is a LifecycleOwner; observeLifeCycle can replace
     * it later.
     */
    private Lifecycle observedLifecycle;

    public VideoPatchLayout(Context context) {
        super(context);
        initView(context);
    }

    public VideoPatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoPatchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this. It builds the texture container, listens on its texture view
     * and adds the container at full size. The listener must be in place before the surface
     * appears, or the pending actions would never run.
     */
    protected void initView(Context context) {
        videoPlayListeners = new CopyOnWriteArrayList<>();

        videoContext = VideoContext.getVideoContext(context);
        textureContainer = new TextureContainerLayout(context);
        textureVideoView = textureContainer.getTextureVideoView();
        textureVideoView.setSurfaceTextureListener(this);

        blackCoverView = textureContainer.getBlackCoverView();

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.addView(textureContainer, lp);

        // Any other context leaves the lifecycle null until observeLifeCycle supplies one.
        if (context instanceof LifecycleOwner) {
            observedLifecycle = ((LifecycleOwner) context).getLifecycle();
        }
    }

    public boolean isUseBlackCover() {
        return useBlackCover;
    }

    /**
     * Turning the cover off hides it at once. Turning it on shows nothing until the next engine
     * init or release callback.
     */
    public void setUseBlackCover(boolean useBlackCover) {
        this.useBlackCover = useBlackCover;
        if (!this.useBlackCover) {
            UIUtils.setViewVisibility(blackCoverView, View.GONE);
        }
    }

    /**
     * Returns null when there is no texture view. execAction treats null and invalid surfaces
     * alike and queues the action.
     */
    public Surface getSurface() {
        return textureVideoView != null ? textureVideoView.getSurface() : null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
       if(videoController != null) {
           videoController.setSurface(getSurface());
       }
        execPendingActions();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture itself, leaving that
        // to other code.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * 截屏
     */
    public Bitmap getVideoFrame() {
        // Reads the frame currently drawn on the texture view at the view's own size, or returns
        // null without a view.
        return textureVideoView != null ? textureVideoView.getBitmap() : null;
    }

    public Bitmap getVideoFrame(Bitmap dstBitmap) {
        return textureVideoView != null ? textureVideoView.getBitmap(dstBitmap) : null;
    }

    /**
     * 按指定宽高截图，宽高无效时使用View的宽高截图
     */
    public Bitmap getVideoFrame(int dstWidth, int dstHeight) {
        // A zero or negative size falls back to a capture at the view's size instead of failing.
        if (dstWidth <= 0 || dstHeight <= 0) {
            return getVideoFrame();
        }
        return textureVideoView != null ? textureVideoView.getBitmap(dstWidth, dstHeight) : null;
    }

    /**
     * Fits the capture inside dstWidth by dstHeight. With keepAspectRatio it first fills the
     * height; if the width then overflows, it fills the width instead. Example: a 1080x1920 view
     * into 720x720 gives ratio 0.5625, w=405 which is not above 720, so 405x720. A 1920x1080 view
     * gives w=1280 which overflows, so 720x405.
     */
    public Bitmap getVideoFrameMax(int dstWidth, int dstHeight, boolean keepAspectRatio) {
        if (dstWidth <= 0 || dstHeight <= 0) {
            return getVideoFrame();
        }
        if (textureVideoView != null) {
            int width = textureVideoView.getWidth();
            int height = textureVideoView.getHeight();
            // A zero view height would make the ratio undefined, so that case and
            // keepAspectRatio=false both capture at exactly the requested size.
            if (height != 0 && keepAspectRatio) {
                float ratio = (float) width / (float) height;
                //先假设高度取满
                int w = (int) (dstHeight * ratio);
                int h = dstHeight;
                if (w <= dstWidth) {
                    return getVideoFrame(w, h);
                }
                w = dstWidth;
                h = (int) (dstWidth / ratio);
                return getVideoFrame(w, h);
            } else {
                return getVideoFrame(dstWidth, dstHeight);
            }
        } else {
            return null;
        }
    }

    /**
     * Stored for controllers created later by play(), and pushed at once to a controller that
     * already exists.
     */
    public void setVideoEngineFactory(@NonNull IVideoEngineFactory videoEngineFactory) {
        this.videoEngineFactory = videoEngineFactory;
        if(videoController != null && videoEngineFactory != null) {
            videoController.setVideoEngineFactory(videoEngineFactory);
        }
    }

    /**
     * Only stores the entity and clears shouldPlay. Nothing starts until play() is called.
     */
    public void setPlayEntity(PlayEntity playEntity) {
        this.playEntity = playEntity;
        this.shouldPlay = false;
    }

    public PlayEntity getPlayEntity() {
        return playEntity;
    }

    /**
     * 这里没有直接调用videoController.play()是因为videoController可能没有Init
     */
    public void play() {
        if (playEntity == null) {
            VideoLogger.e(TAG, "playEntity can't be null when play");
            return;
        }
        shouldPlay = true;
        PlaySettings playSettings = playEntity.getPlaySettings();
        if (playSettings != null) {
            // Texture reuse is set from the entity's settings before any surface work happens.
            textureVideoView.setReuseSurfaceTexture(playSettings.isReuseTexture());
        }

        //没有VideoController时创建，视频改变时释放旧的播放
        if (videoController == null) {
            // The first play() creates the controller. A later play() with a different entity
            // releases the old playback first; the same entity keeps it.
            videoController = new VideoController(videoContext);
        } else {
            PlayEntity oldEntity = videoController.getPlayEntity();
            if (oldEntity != null && !oldEntity.equals(playEntity)) {
                //视频变化了
                videoController.release();
            }
        }
        if(videoEngineFactory != null) {
            videoController.setVideoEngineFactory(videoEngineFactory);
        }
        // All stored settings are pushed again on each call because the controller may be brand
        // new or may just have been released.
        videoController.setTryToInterceptPlay(tryToInterceptPlay);
        videoController.setMute(mute);
        videoController.setLoop(loop);
        videoController.setVideoPlayListener(this);
        videoController.setRenderMode(renderMode);
        if(ttvNetClient != null) {
            videoController.setTtvNetClient(ttvNetClient);
        }
        videoController.setPlayEntity(playEntity);
        videoController.setPlaybackParams(playBackParams);
        // Passes this layout, not the external configer, so stream selection also goes through
        // selectVideoInfoToPlay and updates the texture size.
        videoController.setVideoPlayConfiger(this);
        videoController.setPlayUrlConstructor(playUrlConstructor);
        videoController.setRememberVideoPosition(playEntity.getPlaySettings() == null ? false : playEntity.getPlaySettings().isKeepPosition());
        // Music needs no surface, so the texture view is hidden and playback starts immediately
        // without queuing.
        if(playEntity.isMusic()) {
            UIUtils.setViewVisibility(textureVideoView, GONE);
            doPlay();
        } else {
            UIUtils.setViewVisibility(textureVideoView, VISIBLE);
            // Runs now if the surface is valid; otherwise it waits for onSurfaceTextureAvailable,
            // unless pause or release clears the queue first.
            execAction(new Runnable() {
                @Override
                public void run() {
                    videoController.setSurface(getSurface());
                    doPlay();
                }
            });
        }
    }

    /**
     * Runs either directly or from the queue after a surface appears.
     */
    private void doPlay() {
        videoController.play();
        //不应播放时立即暂停
        if(!shouldPlay) {
            pause();
        }
    }

    public boolean isShouldPlay() {
        // Evaluates as (controller present and its isShouldPlay) or the local shouldPlay, so
        // either flag alone is enough to return true.
        return videoController != null && videoController.isShouldPlay() || shouldPlay;
    }

    /**
     * 正在播放
     */
    public boolean isPlaying() {
        return videoController != null && videoController.isPlaying();
    }

    /**
     * 已经开始(播放或暂停)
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

    public boolean isReleased() {
        // With no controller yet, the layout counts as released.
        return videoController == null || videoController.isReleased();
    }

    public int getDuration() {
        // The position and duration getters return 0 until a controller exists.
        return videoController == null ? 0 : videoController.getDuration();
    }

    public int getCurrentPosition() {
        return videoController == null ? 0 : videoController.getCurrentPosition();
    }

    public int getWatchedDuration() {
        return videoController == null ? 0 : videoController.getWatchedDuration();
    }

    /**
     * Clears the queue as well, so a play still waiting for a surface is dropped rather than run
     * later.
     */
    public void pause() {
        VideoLogger.writeVideoLog("pause");
        shouldPlay = false;
        clearPendingActions();
        if(videoController != null) {
            videoController.pause();
        }
    }

    /**
     * Releases the controller first and then drops queued actions, so no deferred play can restart
     * playback after the release.
     */
    public void release() {
        VideoLogger.writeVideoLog("release");
        shouldPlay = false;
        if (videoController != null) {
            videoController.release();
        }
        clearPendingActions();
    }

    public void setVideoSize(int width, int height) {
        // Non-positive sizes are ignored, so the container keeps its last valid size.
        if (width <= 0 || height <= 0) {
            return;
        }
        textureContainer.setVideoSize(width, height);
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if(videoController != null) {
            videoController.setMute(mute);
        }
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if(videoController != null) {
            videoController.setLoop(loop);
        }
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isLoop() {
        return loop;
    }

    /**
     * 设置视频播放清晰度
     */
    public void setResolution(int resolution, boolean ignoreMemoryCache) {
        this.resolution = resolution;
        if(videoController != null) {
            videoController.setResolution(resolution, ignoreMemoryCache);
        }
    }

    /**
     * The controller is given this layout again rather than the new configer; the new configer is
     * reached through delegation.
     */
    public void setVideoPlayConfiger(IVideoPlayConfiger videoPlayConfiger) {
        this.videoPlayConfiger = videoPlayConfiger;
        if (videoController != null) {
            videoController.setVideoPlayConfiger(this);
        }
    }

    public void setPlayUrlConstructor(IPlayUrlConstructor playUrlConstructor) {
        this.playUrlConstructor = playUrlConstructor;
        if (videoController != null) {
            videoController.setPlayUrlConstructor(playUrlConstructor);
        }
    }

    /**
     * Layout mode is held by the container, not by this class, so getTextureLayout reads it back
     * from there.
     */
    public void setTextureLayout(int textureLayout) {
        textureContainer.setTextureLayout(textureLayout);
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        if (videoController != null) {
            videoController.setRenderMode(renderMode);
        }
    }

    public int getTextureLayout() {
        return textureContainer.getTextureLayout();
    }

    /**
     * Volume is not stored here, so it affects only a controller that already exists.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        if (videoController != null) {
            videoController.setVolume(leftVolume, rightVolume);
        }
    }
    public void setPlayBackParams(PlaybackParams playbackParams) {
        this.playBackParams = playbackParams;
        if(videoController != null) {
            videoController.setPlaybackParams(playbackParams);
        }
    }

    /**
     * Prefers the controller's current params and falls back to the value stored here when there
     * is no controller.
     */
    public PlaybackParams getPlayBackParams() {
        if(videoController != null) {
            return videoController.getPlaybackParams();
        }
        return this.playBackParams;
    }

    /**
     * Takes only two flags and overrides nothing; the listener's fullscreen callback is the
     * six-argument method further down.
     */
    public void onFullScreen(boolean fromUser, boolean fullScreen) {

    }

    /**
     * The flag stops re-entry when an action reaches this method again. The loop walks over a copy
     * so that actions which enqueue more work do not change the list being iterated, and the queue
     * is cleared after every action has run.
     */
    private void execPendingActions() {
        if (executingActions) {
            return;
        }
        if (pendingActions == null || pendingActions.isEmpty()) {
            return;
        }
        executingActions = true;
        List<Runnable> actions = new ArrayList<>(pendingActions);
        for (Runnable runnable : actions) {
            runnable.run();
        }
        this.pendingActions.clear();
        executingActions = false;
    }

    private void clearPendingActions() {
        // Safe to call before any action was queued, because the list may still be null.
        if (this.pendingActions != null && !this.pendingActions.isEmpty()) {
            this.pendingActions.clear();
        }
    }

    /**
     * A null action is ignored. An action runs synchronously when the surface is valid; otherwise
     * it is queued in arrival order.
     */
    public void execAction(Runnable action) {
        if (action == null) {
            return;
        }
        Surface surface = getSurface();
        if (surface == null || !surface.isValid()) {
            enqueueAction(action);
        } else {
            action.run();
        }
    }

    /**
     * Actions are not deduplicated, so two queued play() calls both run once the surface appears.
     */
    private void enqueueAction(Runnable action) {
        if (pendingActions == null) {
            pendingActions = new ArrayList<>();
        }
        pendingActions.add(action);
    }

    public VideoStateInquirer getVideoStateInquirer() {
        // Returns null until play() has created a controller.
        return videoController != null ? videoController.getVideoStateInquirer() : null;
    }

    /**
     * Stored for future controllers and pushed to the current one.
     */
    public void setTtvNetClient(TTVNetClient ttvNetClient) {
        this.ttvNetClient = ttvNetClient;
        if(videoController != null) {
            videoController.setTtvNetClient(ttvNetClient);
        }
    }

    /**
     * **************************** 对VideoController的监听进行分发 **********************************************
     */
    public void registerVideoPlayListener(IVideoPlayListener videoPlayListener) {
        // Null and already-registered listeners are ignored, so each listener receives each event
        // once.
        if (videoPlayListener != null && !videoPlayListeners.contains(videoPlayListener)) {
            videoPlayListeners.add(videoPlayListener);
        }
    }

    public void unregisterVideoPlayListener(IVideoPlayListener videoPlayListener) {
        if (videoPlayListener != null) {
            videoPlayListeners.remove(videoPlayListener);
        }
    }

    /**
     * A null lifecycle keeps the one taken from the context.
     */
    public void observeLifeCycle(Lifecycle lifecycle) {
        if (lifecycle != null) {
            this.observedLifecycle = lifecycle;
        }
    }

    public Lifecycle getObservedLifecycle() {
        return observedLifecycle;
    }

    @Override
    public void onProgressUpdate(VideoStateInquirer videoStateInquirer, PlayEntity playEntity, int percent, int secondProgress) {
        for (IVideoPlayListener iVideoPlayListener : videoPlayListeners) {
            iVideoPlayListener.onProgressUpdate(videoStateInquirer, playEntity, percent, secondProgress);
        }
    }

    @Override
    public void onVideoSizeChanged(VideoStateInquirer videoStateInquirer, PlayEntity playEntity, int width, int height) {
        for (IVideoPlayListener iVideoPlayListener : videoPlayListeners) {
            iVideoPlayListener.onVideoSizeChanged(videoStateInquirer, playEntity, width, height);
        }
    }

    @Override
    public void onEngineInitPlay(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
        // Covers the texture when a new playback is initialised, so stale frames stay hidden until
        // rendering starts.
        if (useBlackCover) {
            UIUtils.setViewVisibility(blackCoverView, View.VISIBLE);
        }
        for (IVideoPlayListener videoPlayListener : videoPlayListeners) {
            videoPlayListener.onEngineInitPlay(videoStateInquirer, playEntity);
        }
    }

    @Override
    public void onEnginePlayStart(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
        // Keeps the screen on while the engine plays; completion, pre-release and error turn it
        // off again.
        videoContext.keepScreenOn(true);
        for (IVideoPlayListener videoPlayListener : videoPlayListeners) {
            videoPlayListener.onEnginePlayStart(videoStateInquirer, playEntity);
        }
    }

    @Override
    public void onPrepare(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
        for (IVideoPlayListener videoPlayListener : videoPlayListeners) {
            videoPlayListener.onPrepare(videoStateInquirer, playEntity);
        }
    }

    @Override
    public void onPrepared(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
        for (IVideoPlayListener videoPlayListener : videoPlayListeners) {
            videoPlayListener.onPrepared(videoStateInquirer, playEntity);
        }
    }

    @Override
    public void onRenderStart(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
        // Hides the cover on the first rendered frame whatever useBlackCover says.
        UIUtils.setViewVisibility(blackCoverView, View.GONE);
        for (IVideoPlayListener videoPlayListener : videoPlayListeners) {
            videoPlayListener.onRenderStart(videoStateInquirer, playEntity);
        }
    }

    @Override
    public void onVideoPlay(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
        for (IVideoPlayListener videoPlayListener : videoPlayListeners) {
            videoPlayListener.onVideoPlay(videoStateInquirer, playEntity);
        }
    }

    @Override
    public void onVideoPause(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
        for (IVideoPlayListener videoPlayListener : videoPlayListeners) {
            videoPlayListener.onVideoPause(videoStateInquirer, playEntity);
        }
    }

    @Override
    public void onPlaybackStateChanged(VideoStateInquirer videoStateInquirer, PlayEntity playEntity, int playbackState) {
        for (IVideoPlayListener videoPlayListener : videoPlayListeners) {
            videoPlayListener.onPlaybackStateChanged(videoStateInquirer, playEntity, playbackState);
        }
    }

    @Override
    public void onLoadStateChanged(VideoStateInquirer videoStateInquirer, PlayEntity playEntity, int loadState) {
        for (IVideoPlayListener videoPlayListener : videoPlayListeners) {
            videoPlayListener.onLoadStateChanged(videoStateInquirer, playEntity, loadState);
        }
    }

    @Override
    public void onBufferStart(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
        for (IVideoPlayListener videoPlayListener : videoPlayListeners) {
            videoPlayListener.onBufferStart(videoStateInquirer, playEntity);
        }
    }

    @Override
    public void onBufferingUpdate(VideoStateInquirer videoStateInquirer, PlayEntity playEntity, int percent) {
        for (IVideoPlayListener videoPlayListener : videoPlayListeners) {
            videoPlayListener.onBufferingUpdate(videoStateInquirer, playEntity, percent);
        }
    }

    @Override
    public void onBufferEnd(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
        for (IVideoPlayListener videoPlayListener : videoPlayListeners) {
            videoPlayListener.onBufferEnd(videoStateInquirer, playEntity);
        }
    }

    @Override
    public void onStreamChanged(VideoStateInquirer videoStateInquirer, PlayEntity playEntity, int type) {
        for (IVideoPlayListener videoPlayListener : videoPlayListeners) {
            videoPlayListener.onStreamChanged(videoStateInquirer, playEntity, type);
        }
    }

    @Override
    public void onVideoPreCompleted(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
        for (IVideoPlayListener videoPlayListener : videoPlayListeners) {
            videoPlayListener.onVideoPreCompleted(videoStateInquirer, playEntity);
        }
    }

    @Override
    public void onVideoCompleted(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
        // Once playback completes, the screen may turn off.
        videoContext.keepScreenOn(false);
        for (IVideoPlayListener videoPlayListener : videoPlayListeners) {
            videoPlayListener.onVideoCompleted(videoStateInquirer, playEntity);
        }
    }

    @Override
    public void onVideoPreRelease(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
        videoContext.keepScreenOn(false);
        // Drops the stored speed before release, so the next play() does not carry the old speed
        // over.
        playBackParams = null;
        for (IVideoPlayListener videoPlayListener : videoPlayListeners) {
            videoPlayListener.onVideoPreRelease(videoStateInquirer, playEntity);
        }
    }

    @Override
    public void onVideoReleased(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
        // Covers the texture again after release, so the last frame is not left showing.
        if (useBlackCover) {
            UIUtils.setViewVisibility(blackCoverView, View.VISIBLE);
        }
        for (IVideoPlayListener videoPlayListener : videoPlayListeners) {
            videoPlayListener.onVideoReleased(videoStateInquirer, playEntity);
        }
    }

    @Override
    public void onError(VideoStateInquirer videoStateInquirer, PlayEntity playEntity, com.ss.ttvideoengine.utils.Error error) {
        // On error the screen may turn off before the listeners are told.
        videoContext.keepScreenOn(false);
        for (IVideoPlayListener videoPlayListener : videoPlayListeners) {
            videoPlayListener.onError(videoStateInquirer, playEntity, error);
        }
    }

    @Override
    public void onResolutionChanged(VideoStateInquirer videoStateInquirer, PlayEntity playEntity, Resolution resolution, boolean isVR) {
        for (IVideoPlayListener videoPlayListener : videoPlayListeners) {
            videoPlayListener.onResolutionChanged(videoStateInquirer, playEntity, resolution, isVR);
        }
    }

    @Override
    public void onVideoStatusException(VideoStateInquirer videoStateInquirer, PlayEntity playEntity, int status) {
        for (IVideoPlayListener videoPlayListener : videoPlayListeners) {
            videoPlayListener.onVideoStatusException(videoStateInquirer, playEntity, status);
        }
    }

    @Override
    public void onVideoSeekStart(VideoStateInquirer videoStateInquirer, PlayEntity playEntity, long seekEndTime) {
        for (IVideoPlayListener videoPlayListener : videoPlayListeners) {
            videoPlayListener.onVideoSeekStart(videoStateInquirer, playEntity, seekEndTime);
        }
    }

    @Override
    public void onVideoSeekComplete(VideoStateInquirer videoStateInquirer, PlayEntity playEntity, boolean isSuccess) {
        for (IVideoPlayListener videoPlayListener : videoPlayListeners) {
            videoPlayListener.onVideoSeekComplete(videoStateInquirer, playEntity, isSuccess);
        }
    }

    @Override
    public void onVideoReplay(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
        for (IVideoPlayListener videoPlayListener : videoPlayListeners) {
            videoPlayListener.onVideoReplay(videoStateInquirer, playEntity);
        }
    }

    @Override
    public void onVideoRetry(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
        for (IVideoPlayListener videoPlayListener : videoPlayListeners) {
            videoPlayListener.onVideoRetry(videoStateInquirer, playEntity);
        }
    }

    @Override
    public void onFullScreen(VideoStateInquirer videoStateInquirer, PlayEntity playEntity, boolean fromUser, int screenType,
                             boolean systemOrientationChanged, boolean lockOrientation) {
        for (IVideoPlayListener videoPlayListener : videoPlayListeners) {
            videoPlayListener.onFullScreen(videoStateInquirer, playEntity, fromUser, screenType, systemOrientationChanged, lockOrientation);
        }
    }

    @Override
    public boolean onExecCommand(VideoStateInquirer videoStateInquirer, PlayEntity playEntity, IVideoLayerCommand command) {
        // Commands are neither handled nor forwarded to the registered listeners.
        return false;
    }
    //-----------------上面是对播放过程变化的监听,对监听进行分发---------------------------------------------------------------------

    //-----------------下面是对VideoPlayConfiger的分发-----------------------------------------------------------------------------
    @Override
    public VideoInfo selectVideoInfoToPlay(VideoRef videoRef) {
        VideoInfo videoInfo = null;
        if(videoPlayConfiger != null) {
            videoInfo = videoPlayConfiger.selectVideoInfoToPlay(videoRef);
        } else {
            // Without a configer, the stream is picked by VideoClarityUtils with the stored resolution.
            videoInfo = VideoClarityUtils.getVideoInfo(videoRef, resolution);
        }
        if(videoInfo != null) {
            VideoLogger.i(TAG, "selectVideoInfoToPlay width:" + videoInfo.mVWidth + " height:" + videoInfo.mVHeight);
            // The container gets the stream's own dimensions, so the layout matches the chosen
            // stream before rendering starts.
            textureContainer.setVideoSize(videoInfo.mVWidth, videoInfo.mVHeight);
        }
        return videoInfo;
    }

    @Override
    public boolean interceptPlay(NetworkUtils.NetworkType networkType) {
        // Without an external configer, playback is never intercepted because of the network type.
        if(videoPlayConfiger != null) {
            return videoPlayConfiger.interceptPlay(networkType);
        }
        return false;
    }

    public void setTryToInterceptPlay(boolean tryToInterceptPlay) {
        // Stored for future controllers and pushed to the current one; play() also copies it onto
        // the controller each time.
        this.tryToInterceptPlay = tryToInterceptPlay;
        if(videoController != null) {
            videoController.setTryToInterceptPlay(tryToInterceptPlay);
        }
    }

    @Override
    public boolean interceptPlayWhenVideoInfoReady(VideoRef videoRef) {
        // Never intercepts once the video info is ready, and this decision is not delegated to the
        // external configer.
        return false;
    }
}
