/*
 * Connects one shared VideoController to a player view callback that is held weakly. Start, pause,
 * stop, seek and click requests from the view are passed to the controller, and the controller's
 * media events come back through IMediaUICallback as VideoPlayStatus updates on the view. The
 * current PlayModel and the SurfaceTexture taken from the callback are kept between calls, so a
 * repeated start for the same video resumes a paused one instead of reloading it. Full-screen
 * layout state changes only in onConfigurationChanged, which moves play_view between the item
 * layout and the content root; changeFullScreen only asks the orientation helper to rotate.
 * Watched time is logged when playback pauses, and it is also reported to VideoHttpAgent when
 * playback stops while playing or completes.
 */
package com.ss.android.evvidex.video.controller

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.ScreenOrientationUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.video.model.PlayModel
import com.ss.android.evvidex.common.video.videoController.VideoController
import com.ss.android.evvidex.common.video.videoController.ViewAnimator
import com.ss.android.evvidex.common.video.view.IMediaUICallback
import com.ss.android.evvidex.common.video.view.VideoPlayStatus
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.detail.model.VideoHttpAgent
import com.ss.android.evvidex.feed.controller.RecommendFragment
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.main.model.VideoTabModel
import com.ss.android.evvidex.video.home.VideoHomeFragment
import com.ss.android.evvidex.video.view.IPlayControllerCallback
import com.ss.android.evvidex.video.view.IPlayViewCallback
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.model.VideoModel
import java.lang.ref.WeakReference
import platform.android.extension.findViewByIdCompat

/**
 * A Controller for VideoPlayer control logic.
 */
class VideoPlayController(activity: Activity, var pagerName: String) : IMediaUICallback, IPlayViewCallback {
    /**
     * Held weakly so this controller does not keep the activity alive; once the activity is
     * collected, isFullScreen returns false.
     */
    private val activityWeakRef: WeakReference<Activity> = WeakReference(activity)
    /**
     * Texture last taken from the callback; each fresh start wraps it in a new Surface for the
     * controller, and textureViewCreated hands it back to the view.
     */
    private var mSurfaceTexture: SurfaceTexture? = null
    /**
     * Every status update goes through get(), so once the view callback is collected the updates
     * do nothing.
     */
    private var mPlayCallBackWeakRef: WeakReference<IPlayControllerCallback>? = null

    /**
     * Obtained once at construction. Each fresh start registers this class as its media UI
     * callback.
     */
    private var mVideoController = VideoController.get()
    /**
     * Video currently loaded, or null before the first start; its ttVid or localVideoPath decides
     * whether to resume or restart.
     */
    private var mPlayModel: PlayModel? = null

    /**
     * Set by continuePlayVideo; when off Wi-Fi, it decides whether the view shows the size text
     * and true is returned, or only a tip.
     */
    private var mAutoPlay = false

    /**
     * Used only for logging; a null homeTabModel selects the feed branch in logRecommendByType.
     */
    var videoCard: VideoCard? = null
    var homeTabModel: HomeTabModel? = null
    var videoTabModel: VideoTabModel? = null

    /**
     * Layout state set by onConfigurationChanged, which can lag behind the requested orientation
     * that isFullScreen() reads; the resume paths rotate when the two disagree.
     */
    private var mIsFullScreen = false

    /**
     * 播放本地下载好的视频
     */
    fun playStartLocalVideo(playModel: PlayModel, callBack: IPlayControllerCallback?) {
        // With no callback or texture, nothing happens. The texture is stored before the path
        // check, so a blank path still replaces it.
        val surfaceTexture = callBack?.textureView ?: return
        mSurfaceTexture = surfaceTexture
        val localPath = playModel.localVideoPath
        if (localPath.isNullOrBlank()) return

        mPlayCallBackWeakRef = WeakReference(callBack)

        // Same local file: if it is playing, the call does nothing; if paused, playback resumes
        // and PLAYING is reported. In any other state (released, stopped, completed) it falls
        // through to a full restart.
        if (mPlayModel?.localVideoPath == playModel.localVideoPath) {
            if (mVideoController.isVideoPlaying) return

            if (mVideoController.isVideoPaused) {
                mVideoController.continuePlay()
                onPlayable()
                if (isFullScreen() != mIsFullScreen) {
                    changeFullScreen()
                }
                return
            }
        }

        // Must run before mPlayModel is replaced, because stopPlay logs and reports against the
        // previous model before releasing the media.
        stopPlay()
        mPlayModel = playModel
        callBack.setPlayModel(mPlayModel!!)
        mVideoController.setMediaUICallback(this)
        // 播放本地视频
        mVideoController.playLocalVideo(mPlayModel!!)
        // The surface is attached after the local file is loaded and before startVideo.
        mVideoController.setSurface(Surface(mSurfaceTexture))
        mVideoController.startVideo()
        playNewStart()
    }

    /**
     * 开始播放

     */
    fun playStart(playModel: PlayModel, callBack: IPlayControllerCallback?) {
        val surfaceTexture = callBack?.textureView ?: return
        mSurfaceTexture = surfaceTexture
        mPlayCallBackWeakRef = WeakReference(callBack)

        // Same video id: this takes the same resume-or-ignore path as the local version. If
        // mPlayModel is null, the ids match only when playModel.ttVid is also null.
        if (playModel.ttVid == mPlayModel?.ttVid) {
            if (mVideoController.isVideoPlaying) return

            if (mVideoController.isVideoPaused) {
                mVideoController.continuePlay()
                onPlayable()
                if (isFullScreen() != mIsFullScreen) {
                    changeFullScreen()
                }
                return
            }
        }

        stopPlay()
        mPlayModel = playModel
        // Copies the controller's current mute state into the new model, so the setting carries
        // over between videos.
        mPlayModel!!.isMute = mVideoController.isMute
        callBack.setPlayModel(playModel)
        mVideoController.setMediaUICallback(this)
        mVideoController.play(playModel)
        mVideoController.setSurface(Surface(mSurfaceTexture))
        mVideoController.startVideo()
        playNewStart()
    }

    /**
     * 暂停播放
     */
    fun pausedPlay() {
        // Does nothing unless playing; logs the watched time as not finished and marks the model
        // paused.
        if (mVideoController.isVideoPlaying) {
            mVideoController.pauseVideo()

            logVideoPlayClick(mVideoController.getWatchedDuration(), false)

            mPlayModel?.isPausePlay = true
        }
    }

    /**
     * 停止播放
     */
    fun stopPlay() {
        // Logging and reporting happen only while actively playing, so a paused video is released
        // here without a second log or any duration report.
        if (!mVideoController.isVideoPaused
                && mVideoController.isVideoPlaying) {
            val playTime = mVideoController.getWatchedDuration()
            logVideoPlayClick(playTime, false)
            // 统计播放时长
            VideoHttpAgent.patchVideoValidPlay(mPlayModel?.vid, playTime)
        }
        // Release always runs, even when nothing was playing.
        mVideoController.releaseMedia()
        mPlayModel?.isPausePlay = false
    }

    /**
     * 跳转到指定音视频播放位置
     * @param progress 播放位置
     */
    fun playSeekTo(progress: Long) {
        // Ignored after release. The logged action is the model's postion as text, or "0" when the
        // model or position is null.
        if (!mVideoController.isVideoReleased) {
            mVideoController.seekTo(progress)
            LogFacade.videoPlayerViewClick(pagerName, mPlayModel,
                    mPlayModel?.postion?.toString() ?: "0", isFullScreen())
        }
    }

    /**
     * 播放窗口点击

     */
    fun playClick(playModel: PlayModel, callBack: IPlayControllerCallback?): Boolean {
        val isPlay: Boolean

        // Any inactive state leads to playStart, which resumes the same paused video or loads a
        // new one; otherwise playback pauses. Returns true when play was requested.
        if (mVideoController.isVideoPaused || mVideoController.isVideoReleased
                || mVideoController.isVideoPlaybackStoped() || mVideoController.isVideoPlaybackCompleted) {
            isPlay = true
            playStart(playModel, callBack)
        } else {
            isPlay = false
            pausedPlay()
        }

        // Uses the layout state mIsFullScreen, while the other click logs use the requested
        // orientation.
        LogFacade.videoPlayerViewClick(pagerName, mPlayModel, if (!isPlay) "pause" else "play",
                mIsFullScreen)

        return isPlay
    }

    /**
     * 静音按钮点击

     */
    override fun setVideoMuteStatus(callback: (Boolean) -> Unit) {
        // Toggles the controller's mute flag and passes the new value to the view before logging.
        val isMute = !mVideoController.isMute

        mVideoController.setIsMute(isMute)

        callback.invoke(isMute)

        val actionType = if (!isMute) "mute" else "sound"

        LogFacade.videoPlayerViewClick(pagerName, mPlayModel, actionType, isFullScreen())

        // The recommendation "sound" event is sent only when this toggle turns the sound on.
        if (!isMute) {
            logRecommendByType("sound")
        }
    }

    /**
     * Pushes the stored texture back into the callback, so the view keeps the texture that the
     * current Surface was made from; the argument is not used.
     */
    override fun textureViewCreated(surfaceTexture: SurfaceTexture?) {
        if (mSurfaceTexture != null && mPlayCallBackWeakRef?.get() != null) {
            mPlayCallBackWeakRef?.get()?.textureView = mSurfaceTexture!!
        }
    }

    /**
     * 获取到VideoInfo信息，可以开始播放，展示相关信息

     */
    override fun onFetchedVideoInfo(videoModel: VideoModel): Boolean {
        // 视频文件大小（MB）
        val videoInfo = videoModel.videoRef.mVideoList
        // Size in bytes of the first entry with a positive size, or 0 when no entry has one.
        val fileSize = videoInfo.firstOrNull { it != null && it.mSize > 0 }?.mSize ?: 0L
        // Bytes to megabytes, rounded up: 5,500,000 bytes gives 5.25, shown as 6; 0 stays 0.
        val mlFileSize = Math.ceil(fileSize / 1024.0 / 1024.0).toInt()

        // Returns true only when off Wi-Fi and not auto-playing; every other case returns false.
        if (!Utils.isWIFI(EvviDexApplication.instance())) {
            if (!mAutoPlay) {
                mPlayCallBackWeakRef?.get()?.showNoWifiText(mlFileSize)
                return true
            } else {
                mPlayCallBackWeakRef?.get()?.showNoWifiTip(mlFileSize)
            }
        }

        return false
    }

    override fun continuePlayVideo(isContinuePlay: Boolean) {
        mAutoPlay = isContinuePlay
    }

    override fun onProgressUpdate(current: Long, duration: Long) {
        mPlayCallBackWeakRef?.get()?.onProgressUpdate(current, duration)
    }

    /**
     * 注册了监听者，准备好了播放，
     */
    override fun onPrepared() {
        // Landscape videos turn on sensor-driven rotation; other videos turn it off.
        mPlayCallBackWeakRef?.get()?.onPlayStatus(VideoPlayStatus.UNKNOWN)
        // 横屏视频开启自动旋转
        if (mPlayModel!!.isLandscapeVideo) {
            ScreenOrientationUtils.getInstance()?.setOpenSensor(true)
        } else {
            ScreenOrientationUtils.getInstance()?.setOpenSensor(false)
        }
    }

    /**
     * 切换视频，准备新视频播放

     */
    fun playNewStart() {
        // Resets the view to UNKNOWN while a new video is loading.
        mPlayCallBackWeakRef?.get()?.onPlayStatus(VideoPlayStatus.UNKNOWN)
    }

    /**
     * 视频开始播放，此时封面已经可以移除或透明
     */
    override fun onRenderStart() {
        // Both render start and the end of buffering map to PLAYING.
        mPlayCallBackWeakRef?.get()?.onPlayStatus(VideoPlayStatus.PLAYING)
    }

    /**
     * 缓冲
     */
    override fun onStalled() {
        mPlayCallBackWeakRef?.get()?.onPlayStatus(VideoPlayStatus.STALLED)
    }

    /**
     * 缓冲结束
     */
    override fun onPlayable() {
        mPlayCallBackWeakRef?.get()?.onPlayStatus(VideoPlayStatus.PLAYING)
    }

    /**
     * 暂停播放
     */
    override fun onPlayPause() {
        mPlayCallBackWeakRef?.get()?.onPlayStatus(VideoPlayStatus.PAUSE)
    }

    /**
     * 停止播放
     */
    override fun onPlayStop() {
        // 关闭自动旋转
        ScreenOrientationUtils.getInstance()?.setOpenSensor(false)

        // Asks for rotation back when the layout is full screen; mIsFullScreen itself clears only
        // when the configuration change arrives.
        if (mIsFullScreen) changeFullScreen() // 退出全屏

        mPlayCallBackWeakRef?.get()?.onPlayStatus(VideoPlayStatus.STOP)
    }

    /**
     * 播放完成
     */
    override fun onPlayCompletion() {
        // 显示“播放完成”的图标
        mPlayCallBackWeakRef?.get()?.onPlayStatus(VideoPlayStatus.COMPLETION)

        // COMPLETION is sent and then followed at once by UNKNOWN.
        mPlayCallBackWeakRef?.get()?.onPlayStatus(VideoPlayStatus.UNKNOWN)

        // Completion logs the watched time as finished and reports it, then clears the pause and
        // auto-play flags on the model.
        val playTime = mVideoController.getWatchedDuration()
        logVideoPlayClick(playTime, true)

        VideoHttpAgent.patchVideoValidPlay(mPlayModel?.vid, playTime)

        mPlayModel?.isPausePlay = false
        mPlayModel?.isAutoPlay = false
    }

    /**
     * 显示清晰度选择列表

     */
    override fun showDefinitionCheckView() {
        // Returns silently if the resolution list, the engine video model or the current PlayModel
        // is missing. The chosen resolution is applied to the controller, stored on the model and
        // logged as "definition".
        val supportedResList = mVideoController.supportedResolutionList
        val videoModel = mVideoController.getVideoModel()
        if (supportedResList == null || videoModel == null || mPlayModel == null) return

        mPlayCallBackWeakRef?.get()?.showDefinitionCheckView(mPlayModel!!, supportedResList,
                videoModel, { resolution ->
            mVideoController.setResolution(resolution)

            mPlayModel?.resolution = resolution

            LogFacade.videoPlayerViewClick(pagerName, mPlayModel!!, "definition", null, false)
            logRecommendByType("definition")
        })
    }

    /**
     * 全屏、退出全屏
     */
    fun changeFullScreen() {
        // The "full_screen" click is logged only when entering full screen; the recommendation
        // event is logged in both directions.
        if (!isFullScreen()) {
            LogFacade.videoPlayerViewClick(pagerName, mPlayModel, "full_screen", null, true)
        }
        // auto change layout orientation sensor
        ScreenOrientationUtils.getInstance()?.toggleRotate()
        logRecommendByType("full_screen")
    }

    /**
     * 判断是否全屏状态
     */
    fun isFullScreen(): Boolean {
        val activity = activityWeakRef.get()
        if (activity != null) {
            // Only the two fixed landscape constants count, so any other requested orientation
            // reports false.
            return activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        }
        return false
    }

    override fun onVideoSizeChanged(engine: TTVideoEngine?, width: Int, height: Int) {
        mPlayCallBackWeakRef?.get()?.onVideoSizeChanged(engine, width, height)
    }

    /**
     * 处理横竖屏转换动作
     */
    fun onConfigurationChanged(activity: Activity, newConfig: Configuration, pItemLayout: ViewGroup?) {

        // Without an item layout there is nowhere to put the player back, so nothing happens.
        if (pItemLayout == null) {
            return
        }

        val parent = activity.findViewByIdCompat(android.R.id.content) as ViewGroup

        // Looks first under the content root, where the view sits while full screen, and then in
        // the item layout.
        var playerView = parent.findViewByIdCompat(R.id.play_view)
        if (playerView == null) {
            playerView = pItemLayout.findViewByIdCompat(R.id.play_view)
        }

        if (playerView != null) {
            val playerViewParent = playerView.parent as ViewGroup

            // 非竖屏时进入全屏
            if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT
                    && newConfig.orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                mIsFullScreen = true

                // A View can have only one parent, so it must be detached before addView, or
                // addView throws IllegalStateException.
                playerViewParent.removeView(playerView)
                parent.addView(playerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT))

                // Resets any vertical offset on the item layout.
                ViewAnimator.putOn(pItemLayout).translationY(0f)

                // Entering hides the status bar and keeps the screen on; the exit branch below
                // only swaps the fullscreen flags.
                with(activity.window) {
                    clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                    addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            } else {
                mIsFullScreen = false

                playerViewParent.removeView(playerView)
                // Re-added without explicit layout params, so the item layout's defaults apply.
                pItemLayout.addView(playerView)

                with (activity.window) {
                    clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                }
            }

            // 重新设置大小，并隐藏非全屏视图
            mPlayCallBackWeakRef?.get()?.onReLoadVideoViewSize(mIsFullScreen)
        }
    }

    fun getPlayModel(): PlayModel? {
        return mPlayModel
    }

    /**
     * 信息流/首页Tab/视频Tab/详情页，推荐视频播放”声音“, "清晰度", "全屏"
     * @param type 声音("声音"）设置、清晰度(“清晰度”）设置、全屏("全屏")
     */
    private fun logRecommendByType(type: String) {

        // Feed pages (homeTabModel is null) log only on the recommend fragment or the detail page;
        // tab pages log only on the video home fragment or the detail page.
        if (homeTabModel == null) { // 信息流
            if (pagerName == PageNameUtils.getName(RecommendFragment::class.java)
                    || pagerName == PageNameUtils.getName(VideoDetailActivity::class.java)) {
                FeedLogHelper.feedRecommendEventForVideo(videoCard, type, pagerName)
            }
        } else { // 首页Tab/视频Tab/详情页
            if (pagerName == PageNameUtils.getName(VideoHomeFragment::class.java)
                    || pagerName == PageNameUtils.getName(VideoDetailActivity::class.java)) {
                FeedLogHelper.tabRecommendClick(pagerName, type, null, videoCard,
                        homeTabModel, null, videoTabModel)
            }
        }
    }

    /**
     * Does nothing without a model; the controller's duration is narrowed to Int for the log.
     */
    private fun logVideoPlayClick(curPlayTime: Int, isPlayFinished: Boolean) {
        mPlayModel?.let {
            LogFacade.videoPlayClick(pagerName, it, curPlayTime, isPlayFinished,
                    mVideoController.duration.toInt(), videoTabModel)
        }
    }
}
