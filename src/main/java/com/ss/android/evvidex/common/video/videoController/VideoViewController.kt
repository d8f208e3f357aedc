/*
 * Connects one page's video player view to the controller returned by VideoController.get(), and
 * turns player events into analytics. A page first calls playNewVideo. It calls relayPlayVideo to
 * move a running video into another view, and continuePlayVideo, pausedVideo or videoStop as it is
 * shown or hidden. The player view calls back through IPlayerViewCallback and IVideoViewCallback
 * for taps, seeks, speed and quality changes, and texture surface events. Mute, page name and the
 * last card or course group are stored on the controller rather than here. The class also moves
 * the view between its container and the activity content view when the orientation changes, and
 * runs the share, delete and pin menu for the current card.
 */
package com.ss.android.evvidex.common.video.videoController

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.os.Build
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.dialog.controller.ConfirmBottomDialogFragment
import com.ss.android.evvidex.common.dialog.controller.DialogFactory
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.eventbus.CancelAutoPlayEvent
import com.ss.android.evvidex.common.eventbus.UserOwnWorkTopEvent
import com.ss.android.evvidex.common.extension.checkIfNavigationBarExist
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.model.bean.WorkTopModel
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.video.model.PlayModel
import com.ss.android.evvidex.common.video.view.IMediaUICallback
import com.ss.android.evvidex.common.video.view.IPlayerViewCallback
import com.ss.android.evvidex.common.video.view.IVideoViewCallback
import com.ss.android.evvidex.common.video.view.VideoPlayStatus
import com.ss.android.evvidex.common.video.view.VideoPlayerView
import com.ss.android.evvidex.detail.controller.BlogDetailPicFragment
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.detail.model.VideoHttpAgent
import com.ss.android.evvidex.feed.controller.BaseRecommendFragment
import com.ss.android.evvidex.feed.controller.FollowFragment
import com.ss.android.evvidex.feed.controller.RecommendFragment
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.main.model.VideoTabModel
import com.ss.android.evvidex.mine.controller.FrequentVisitFragment
import com.ss.android.evvidex.mine.model.RefreshMinePageEvent
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.paidCourse.PaidCourseLogFacade
import com.ss.android.evvidex.video.basics.BasicsVideoTabFragment
import com.ss.android.evvidex.video.common.IHasVideoController
import com.ss.android.evvidex.video.controller.BaseVideoFlowFragment
import com.ss.android.evvidex.video.flow.VideoFlowActivity
import com.ss.android.evvidex.video.flow.VideoFlowFragment
import com.ss.android.evvidex.video.home.VideoHomeFragment
import com.ss.ttvideoengine.Resolution

import de.greenrobot.event.EventBus

import kotlin.math.roundToInt

import platform.android.extension.findViewByIdCompat
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.IResult
import platform.http.result.StatusCodeFailedResult

/**
 * Built with the hosting Activity and the page's PageLifecycle. The lifecycle decides the page tag
 * used for logging, and it is handed to every HTTP response handler this class creates.
 */
class VideoViewController(val mActivity: Activity, private val mLifecycle: PageLifecycle) : IPlayerViewCallback, IVideoViewCallback {

    /**
     * Every playback query and command goes through this controller. The class keeps no play state
     * of its own beyond the surface and the saved position.
     */
    private var mVideoController = VideoController.get()
    /**
     * Saved when entering landscape, before hideSystemUI forces the bar black, and written back on
     * return to portrait. It starts at 0, so a portrait change before any landscape change sets
     * the bar colour to 0.
     */
    var navigationBarColor = 0
    /**
     * Taken from playSource.video in playNewVideo. It is the target of the share, delete and pin
     * actions and of the recommend logs, and it stays null when the source has no video.
     */
    var videoCard: VideoCard? = null
    /**
     * The texture and the Surface wrapped around it are kept as a pair. When the texture view is
     * recreated while paused, the old texture is reattached instead of the new one.
     */
    private var mSurfaceTexture: SurfaceTexture? = null
    private var mSurface: Surface? = null
    /**
     * Filled in textureViewDestroyed and copied into the play model by continuePlayVideo. It is 0
     * when the video had been released or completed.
     */
    private var mCurrentPosition = 0L
    /**
     * Taken from the BaseActivity in moreClickAction. It stays null until the more menu has been
     * opened, which is why the delete paths check it.
     */
    private var mDialogFactory: DialogFactory? = null
    var mPlaySource: PlayModel? = null
    /**
     * A non-null homeTabModel routes recommend logs through the tab-recommend call instead of the
     * feed calls. videoTabModel is attached to every log.
     */
    var homeTabModel: HomeTabModel? = null
    var videoTabModel: VideoTabModel? = null
    private var mPlayerView: VideoPlayerView? = null
    val duration: Long
        get() = mVideoController.duration

    /**
     * When AppSettingConsts.isVolumeChange is set, the mute flag is synced with the music stream
     * volume. For example, muted with volume 5 becomes unmuted, and unmuted with volume 0 becomes
     * muted. Without an audio service the volume reads -1, which matches neither case.
     * muteClickAction is used, so its logs run, but logVideoClick skips because mPlaySource is
     * still null.
     */
    init {
        mVideoController = VideoController.get()
        if (AppSettingConsts.isVolumeChange) {
            val streamVol = (mActivity.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.getStreamVolume(
                    AudioManager.STREAM_MUSIC) ?: -1

            if (isVideoMute() && streamVol > 0) {
                muteClickAction()
            } else if (!isVideoMute() && streamVol == 0) {
                muteClickAction()
            }
        }
    }

    /**
     * Recomputed on every read. The listed page types name themselves through IHasVideoController,
     * and the cast assumes each of them implements it. Other pages use their page refer's name, or
     * the empty string when there is none.
     */
    private val mPagerTag: String
        get() {
            val pageName = when {
                checkVideoControllerPageName(mLifecycle) -> {
                    (mLifecycle as IHasVideoController).getVideoControllerPageName()
                }
                else -> {
                    mLifecycle.toPageRefer()?.pageName ?: ""
                }
            }
            return pageName
        }

    /**
     * Uses is checks, so subclasses of the seven listed types also match.
     */
    fun checkVideoControllerPageName(pageLifecycle: PageLifecycle): Boolean =
            pageLifecycle is BaseRecommendFragment
                    || pageLifecycle is FollowFragment
                    || pageLifecycle is BaseVideoFlowFragment
                    || pageLifecycle is BlogDetailPicFragment
                    || pageLifecycle is BasicsVideoTabFragment
                    || pageLifecycle is VideoDetailActivity
                    || pageLifecycle is FrequentVisitFragment


    /**
     * Never actually returns null, since mPagerTag falls back to the empty string.
     */
    fun getPageTag(): String? {
        return mPagerTag
    }

    fun setCurrentPageName(value: String?) {
        mVideoController.currentPageName = value
    }

    fun getCurrentPageName(): String? {
        return mVideoController.currentPageName
    }

    /**
     * Sources that play by video model answer with their own ttVid, or the empty string if it is
     * null. All other sources ask the controller for the engine's id.
     */
    fun getVideoVid(): String {
        return if (mPlaySource != null && mPlaySource!!.playByVideoModel) {
            mPlaySource!!.ttVid ?: ""
        } else {
            mVideoController.getVideoId()
        }
    }

    /**
     * Watched time is reported only while the video is playing and not paused. It goes both to the
     * play-click log (not finished) and to patchVideoValidPlay. The release is skipped if already
     * done, so a second call only clears the keep-screen-on flag.
     */
    fun videoStop() {
        if (!mVideoController.isVideoPaused && mVideoController.isVideoPlaying) {
            val playedTime = mVideoController.getWatchedDuration()
            logVideoPlayClick(playedTime, false)
            VideoHttpAgent.patchVideoValidPlay(mPlaySource?.vid, playedTime)
        }

        if (!mVideoController.isVideoReleased) {
            mVideoController.releaseMedia()
        }

        mActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Returns without any change when there is no view, or when the source has neither a ttVid nor
     * a local path. Otherwise it logs the play type, stops the previous video, binds the view and
     * callbacks, loads the source, attaches the surface, starts playback and keeps the screen on.
     */
    fun playNewVideo(playSource: PlayModel, playerView: VideoPlayerView?) {
        LogcatUtils.e("VVideo video view controller play new video changing page tag to $mPagerTag")
        if (playerView == null || (playSource.ttVid.isNullOrEmpty() && playSource.localVideoPath.isEmpty())) {
            return
        }

        // Must be set before isAutoPlay(), which reads and clears the tag on mPlayerView.
        mPlayerView = playerView
        val autoPlay = isAutoPlay()

        if (playSource.video != null) {
            videoCard = playSource.video
            // A view tagged for auto-play logs auto_play. Otherwise the first play of this card
            // object logs play and sets loggedFirstPlay on the card, and every later play of the
            // same card logs replay.
            when {
                autoPlay -> {
                    logRecommendByType("auto_play")
                }
                !videoCard!!.loggedFirstPlay -> {
                    videoCard!!.loggedFirstPlay = true
                    logRecommendByType("play")
                }
                else //其他情况为重新播放
                -> {
                    logRecommendByType("replay")
                }
            }
        }

        // Runs while mPlaySource still points at the old source, so the old video's watched time
        // and valid-play patch use the old vid.
        videoStop()
        // The callbacks are detached while the view is reconfigured, and both are set again below
        // once the new model is in place.
        playerView.setPlayerViewCallback(null)
        mPlaySource = playSource
        // Stored on the model so that relayPlayVideo can carry it over to the next source.
        mPlaySource!!.isAutoPlay = autoPlay
        (playerView.parent as View).visibility = View.VISIBLE

        if (mPlayerView != null) {
            mPlayerView!!.visibility = View.VISIBLE
        }

        mPlayerView!!.setMuteStatus(playSource.isMute)
        mPlayerView!!.playStart()
        LogFacade.videoPlay(if (mPlaySource != null) mPlaySource!!.vid else null)
        mPlayerView!!.setVideoPlayModel(mPlaySource!!)
        // The cast assumes the player view implements IMediaUICallback. The controller then
        // reports media UI events to this view.
        mVideoController.setMediaUICallback(mPlayerView as IMediaUICallback)
        mPlayerView!!.setVideoViewCallback(this)
        mPlayerView!!.setPlayerViewCallback(this)
        LogcatUtils.e(">>> playNewVideo at position ${mPlaySource?.currentPosition ?: -1}")

        // A local path wins over a ttVid when a source has both.
        if (playSource.localVideoPath.isNotEmpty()) {
            mVideoController.playLocalVideo(playSource)
        } else {
            mVideoController.play(playSource)
        }

        // If the texture is not ready yet, textureViewCreated attaches the surface later.
        val textureView = mPlayerView!!.getTextureView()
        if (textureView != null) {
            val surface = Surface(textureView)
            mVideoController.setSurface(surface)
        }

        mVideoController.startVideo()
        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Moves an already running video to another view without restarting it. It resumes through
     * continuePlay and does not call videoStop, so no watched time is reported. The auto-play and
     * pause-play flags of the previous source are copied over, or false if there was none. Sources
     * without a ttVid, including local-only ones, are ignored.
     */
    fun relayPlayVideo(playSource: PlayModel, playerView: VideoPlayerView) {
        LogcatUtils.e("VVideo video view controller relay play changing page tag to $mPagerTag")

        if (playSource.ttVid.isNullOrEmpty()) {
            return
        }

        playSource.isAutoPlay = mPlaySource?.isAutoPlay ?: false
        playSource.isPausePlay = mPlaySource?.isPausePlay ?: false

        mPlaySource = playSource
        mPlayerView = playerView
        (playerView.parent as View).visibility = View.VISIBLE
        if (mPlayerView != null) {
            mPlayerView!!.visibility = View.VISIBLE
        }

        mVideoController.setMediaUICallback(mPlayerView as IMediaUICallback)
        mPlayerView!!.setVideoPlayModel(mPlaySource!!)
        mPlayerView!!.setVideoViewCallback(this)
        mPlayerView!!.setPlayerViewCallback(this)
        mPlayerView!!.onPlayable()
        mVideoController.continuePlay()

        val textureView = playerView.getTextureView()
        if (textureView != null) {
            val surface = Surface(textureView)
            mVideoController.setSurface(surface)
        }

        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }


    /**
     * Resumes after the page comes back. It needs a source with a ttVid, and puts the saved
     * position on the model first. Course sources never count as new. If the controller reports a
     * new video or the media was released, playback restarts fully through playNewVideo. Otherwise
     * the surface is reattached, and playback resumes only if the view's continue-play status
     * allows it.
     */
    fun continuePlayVideo() {
        if (mPlaySource == null || mPlaySource?.ttVid == null) {
            return
        }

        LogcatUtils.e("VVideo video view controller continue play")
        mPlaySource!!.currentPosition = mCurrentPosition
        (mPlayerView?.parent as View).visibility = View.VISIBLE

        if (mPlayerView != null) {
            mPlayerView!!.visibility = View.VISIBLE
        }

        val isNewPlay = if (mPlaySource!!.course != null) {
            false
        } else {
            mVideoController.isNewVideoPlay(mPlaySource!!)
        }

        if (isNewPlay || mVideoController.isVideoReleased) {
            playNewVideo(mPlaySource!!, mPlayerView!!)
        } else {
            val textureView = mPlayerView?.getTextureView()
            if (textureView != null) {
                val surface = Surface(textureView)
                mVideoController.setSurface(surface)
            }
            if (mPlayerView!!.getContinuePlayStatus()) {
                mPlayerView!!.setVideoViewStatus(VideoPlayStatus.PLAYING)
                mVideoController.setMediaUICallback(mPlayerView as IMediaUICallback)
                mVideoController.continuePlay()
            }
        }
    }

    /**
     * 暂停播放，正在播放时先上报已观看时长
     */
    fun pausedVideo() {
        // Unlike videoStop, only the click log is sent here. patchVideoValidPlay is not called,
        // and the media is kept so continuePlay can resume it.
        if (mVideoController.isVideoPlaying) {
            logVideoPlayClick(mVideoController.getWatchedDuration(), false)
        }
        mVideoController.pauseVideo()
    }

    /**
     * Ignored when nothing has been played yet.
     */
    fun setVideoTitle(title: String) {
        if (mPlaySource != null) {
            mPlaySource!!.title = title
        }
    }

    /**
     * Writes the argument straight into the controller's mNoWifiPlay field.
     */
    fun setNoWifiPlayStatus(isAutoPlay: Boolean) {
        mVideoController.mNoWifiPlay = isAutoPlay
    }

    /**
     * A plain seek with no logging, unlike seekProgressAction.
     */
    fun seekTo(msec: Long) {
        mVideoController.seekTo(msec)
    }

    /**
     * This and the queries below only forward to the controller's state.
     */
    fun isVideoMute(): Boolean {
        return mVideoController.isMute
    }

    fun isVideoStopped(): Boolean {
        return mVideoController.isVideoPlaybackStoped()
    }

    fun isVideoReleased(): Boolean {
        return mVideoController.isVideoReleased
    }

    fun isVideoStarted(): Boolean {
        return mVideoController.isVideoStarted
    }

    fun isVideoPlaying(): Boolean {
        return mVideoController.isVideoPlaying
    }

    fun isVideoPaused(): Boolean {
        return mVideoController.isVideoPaused
    }

    fun isVideoCompleted(): Boolean {
        return mVideoController.isVideoPlaybackCompleted
    }

    fun getPlaybackState(): Int {
        return mVideoController.getVideoEnginePlayBackState()
    }

    fun getCurrentPosition(): Long {
        return mVideoController.currentPosition
    }

    /**
     * The last card and the last course group live on the controller, not on this object.
     */
    fun getLastVideoCard(): VideoCard? {
        return mVideoController.mLastVideoCard
    }

    fun setLastVideoCard(videoCard: VideoCard?) {
        mVideoController.mLastVideoCard = videoCard
    }

    fun getLastCourseGroup(): CourseGroup? {
        return mVideoController.mLastCourseGroup
    }

    fun setLastCourseGroup(courseGroup: CourseGroup?) {
        mVideoController.mLastCourseGroup = courseGroup
    }


    /**
     * Does nothing; orientation is driven by fullScreenClickAction and onConfigurationChanged.
     */
    override fun onSetFullScreen(isFullScreen: Boolean) {
    }

    /**
     * Reports the watched time as finished, and sends the same valid-play patch as videoStop.
     */
    override fun onPlayCompletion() {
        val playedTime = mVideoController.getWatchedDuration()
        logVideoPlayClick(playedTime, true)
        VideoHttpAgent.patchVideoValidPlay(mPlaySource?.vid, playedTime)
    }

    override fun onSelectSpeedPlay(chooseSpeed: Float) {
        logRecommendByType("playback_speed")
        mVideoController.setPlaySpeed(chooseSpeed)
    }

    /**
     * The cover view is switched and the recommend log is sent first. The engine quality changes
     * only when a source exists. The resolution is written onto the model before it is handed back
     * to the view, so the view shows the new quality.
     */
    override fun clarityCheckAction(resolution: Resolution) {
        if (mPlayerView != null) {
            mPlayerView!!.switchCoverViewStatus()
        }

        mPlaySource?.resolution = resolution
        logRecommendByType("definition")
        if (mPlaySource != null) {
            if (mPlayerView != null) {
                mPlayerView!!.setVideoPlayModel(mPlaySource!!)
            }
            mVideoController.setResolution(resolution)
            logVideoClick("definition")
        }
    }

    /**
     * progress goes to the controller's seekTo unchanged, so it is in that method's msec unit.
     * Only the progress_bar position sends a recommend log, but every position sends a click log.
     */
    override fun seekProgressAction(progress: Int, position: String) {
        if ("progress_bar" == position) {
            logRecommendByType("progress_bar")
        }
        mVideoController.seekTo(progress.toLong())
        logVideoClick(position)
    }

    /**
     * Toggles mute. The recommend log fires only when unmuting. The click log names the new state:
     * sound when unmuting, mute when muting.
     */
    override fun muteClickAction() {
        val ifSetMute = mVideoController.isMute
        if (ifSetMute) {
            logRecommendByType("sound")
        }

        mVideoController.setIsMute(!ifSetMute)
        logVideoClick(if (ifSetMute) "sound" else "mute")
    }

    /**
     * When playing, it pauses and logs. When paused or stopped, it resumes and marks the model as
     * a user play (isPausePlay true, isAutoPlay false), so later logs no longer treat it as
     * auto-play. In any other state the tap does nothing. A double tap changes the log names to
     * click_pause or click_play.
     */
    override fun playClickAction(isDoubleClick: Boolean) {
        if (mVideoController.isVideoPlaying) {
            mVideoController.pauseVideo()
            logVideoClick(if (isDoubleClick) "click_pause" else "pause")
            logVideoPlayClick(mVideoController.getWatchedDuration(), false)
        } else if (mVideoController.isVideoPaused || mVideoController.isVideoPlaybackStoped()) {
            mPlaySource?.isPausePlay = true
            mPlaySource?.isAutoPlay = false
            mVideoController.continuePlay()
            if (mPlayerView != null) {
                mPlayerView!!.setAutoHideCoverView(true)
            }

            if (mPlayerView != null) {
                mPlayerView!!.setVideoViewStatus(VideoPlayStatus.PLAYING)
            }

            logVideoClick(if (isDoubleClick) "click_play" else "play")
        }
    }

    /**
     * Only changes the requested orientation. Moving the view happens when the page calls
     * onConfigurationChanged. The recommend log is sent only when entering landscape.
     */
    override fun fullScreenClickAction() {
        logVideoClick("full_screen")
        if (isFullScreen()) {
            mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            logRecommendByType("full_screen")
            mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    /**
     * Both listeners are assigned in the later init block. Kotlin runs initializers and init
     * blocks in declaration order, so they are not yet set while the first init block runs.
     */
    private val mShareVideoDialogItemClickAction: ShareDialogFragment.ShareDialogListener

    private val mConfirmDeleteListener: ConfirmBottomDialogFragment.ConfirmBottomDialogListener


    /**
     * The confirmation is shown only when there is a card and moreClickAction has already fetched
     * the dialog factory.
     */
    private fun deleteVideoClicked() {
        if (videoCard != null && mDialogFactory != null) {
            mDialogFactory?.showConfirmDialogOutBottom("确认删除此作品", mConfirmDeleteListener)
        }
    }

    /**
     * begin shows the progress dialog and end dismisses it whatever the outcome. On success it
     * shows a toast, posts a BlogDeleteEvent with type video and finishes the activity. No failure
     * callback is overridden, so a failure only dismisses the dialog.
     */
    private fun deleteVideo(videoCard: VideoCard) {
        VideoHttpAgent.deleteVideo(videoCard.vid, object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle? {
                return mLifecycle
            }

            override fun end(result: IResult) {
                if (mDialogFactory != null) {
                    mDialogFactory?.dissProgressDialog()
                }
            }

            override fun success() {
                ToastUtils.show("视频删除成功")
                EventBus.getDefault().post(BlogDeleteEvent(videoCard.vid, "video"))
                mActivity.finish()
            }

            override fun begin() {
                if (mDialogFactory != null) {
                    mDialogFactory?.showProgressDialog("正在删除", true)
                }
            }
        })
    }

    /**
     * Works only when the host is a BaseActivity, which also supplies the dialog factory. The
     * owner of the video gets the private share dialog variant with the card, and anyone else gets
     * the common one. On VideoDetailActivity the face view's auto-play is also cancelled.
     */
    override fun moreClickAction() {
        if (mActivity !is BaseActivity) {
            return
        }

        mDialogFactory = mActivity.mDialogFactory

        if (isSelfWork()) {
            if (mDialogFactory != null) {
                mDialogFactory!!.showShareCommDialogPrivate(mShareVideoDialogItemClickAction, videoCard)
            }
        } else {
            if (mDialogFactory != null) {
                mDialogFactory!!.showShareCommDialog(mShareVideoDialogItemClickAction)
            }
        }

        if (mActivity is VideoDetailActivity) {
            mActivity.mFaceView.cancelAutoPlay()
        }

        LogFacade.videoClick(mActivity.pageName, videoCard, "more", videoTabModel)
    }

    /**
     * isTop is the target state, the opposite of the card's current flag. The card changes only on
     * success, and then the mine page refresh and pin events are posted. A status-code failure
     * shows the server's message. The BaseActivity cast holds because this is reached only from
     * the share dialog, which moreClickAction opens only on a BaseActivity.
     */
    private fun updateVideoTopWork(videoCard: VideoCard) {
        val isTop = !videoCard.isWorkTop
        val mActivity = mActivity as BaseActivity
        LogFacade.clickWorkTopVideoAction(videoCard, mActivity.pageName, mActivity.pageRefer, isTop)
        UserHttpAgent.updateUserVideoTopWork(isTop, videoCard.vid, object : JsonResponseHandler<WorkTopModel?>() {
            override fun lifecycle(): PageLifecycle? {
                return mLifecycle
            }

            override fun statusCodeFailed(result: StatusCodeFailedResult) {
                ToastUtils.showCenter(result.message)
            }

            override fun success(workTopModel: WorkTopModel) {
                videoCard.isWorkTop = isTop
                ToastUtils.showLowerCenter(if (isTop) "置顶成功" else "已取消置顶")
                EventBus.getDefault().post(RefreshMinePageEvent())
                EventBus.getDefault().post(UserOwnWorkTopEvent(videoCard.isWorkTop, videoCard.vid))
            }
        })
    }

    init {

        // Clicks are ignored when there is no card. Delete asks for confirmation first. Pin posts
        // CancelAutoPlayEvent, then acts only if the logged-in user's id matches the author's
        // siteId text. Every other button type is passed to ShareUtils as a share channel. The
        // share dialog is dismissed after any click on a card.
        mShareVideoDialogItemClickAction = object : ShareDialogFragment.ShareDialogListener {
            override fun onShareItemClick(shareDataInfo: ShareDataInfo) {
                val shareBtnType = shareDataInfo.shareBtnType
                val videoCard = videoCard
                if (videoCard != null) {
                    if ("btn_delete" == shareBtnType) {
                        deleteVideoClicked()
                    } else if ("btn_work_top" == shareBtnType) {
                        EventBus.getDefault().post(CancelAutoPlayEvent())
                        if (AccountManager.isLogin
                                && videoCard.author?.siteId.toString() == AccountManager.userId) {
                            updateVideoTopWork(videoCard)
                        }
                    } else {
                        // The !! requires the activity to have a page refer.
                        ShareUtils.shareVideo((mActivity as BaseActivity).toPageRefer()!!, videoCard, shareBtnType)
                    }
                    mDialogFactory?.dismissShareDialog()
                }
            }
        }

        // Reads videoCard at confirm time, so the card deleted is whichever one is current when
        // the user confirms.
        mConfirmDeleteListener = object : ConfirmBottomDialogFragment.ConfirmBottomDialogListener {
            override fun onConfirmClick() {
                if (null != videoCard) {
                    deleteVideo(videoCard!!)
                }
            }
        }
    }

    /**
     * A missing author or siteId turns into the text null through toString, and that text is what
     * gets compared with the user id.
     */
    private fun isSelfWork(): Boolean {
        if (!AccountManager.instance().isLogin) {
            return false
        }
        val userId = videoCard?.author?.siteId.toString()
        return userId == AccountManager.instance().userId
    }


    /**
     * Acts only on BlogDetailPicFragment pages, where it logs the paid-course guide and asks the
     * course view to play.
     */
    override fun floatTipClickAction() {
        if (mLifecycle is BlogDetailPicFragment) {
            PaidCourseLogFacade.detailPaidCourseWatchingGuideAction(mLifecycle)
            mLifecycle.detailCourseView.clickPlayVideo("play")
        }
    }

    /**
     * Does nothing unless the player has a ViewGroup parent. Portrait puts the view back in
     * containerLayout at screen width minus two margins, at 16:9. Landscape moves it into
     * android.R.id.content at full size and hides the system bars and the action bar.
     * changeFullScreen is not read.
     */
    fun onConfigurationChanged(activity: Activity, newConfig: Configuration, playerView: VideoPlayerView?, containerLayout: ViewGroup, changeFullScreen: Boolean = true) {
        if (playerView == null) return
        val parent = playerView.parent
        if (parent != null && parent is ViewGroup) {
            val contentLayout = activity.findViewByIdCompat(android.R.id.content) as ViewGroup
            playerView.isFullScreen = false

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { //半屏
                playerView.setVideoFullScreen(false)
                parent.removeView(playerView)
                val maxWidth = (activity.resources.displayMetrics.widthPixels - playerView.mMargin * 2).toFloat()
                // For example, a 1080 px wide screen with mMargin 30 gives 1020 px wide and 1020 ×
                // 9 / 16 = 573.75, truncated to 573 px high.
                playerView.layoutParams = FrameLayout.LayoutParams(maxWidth.roundToInt(), (maxWidth * 9 / 16.0f).toInt())
                containerLayout.addView(playerView)
                // Deferred with post so it runs after the view has been re-added to its new
                // parent.
                playerView.post {
                    playerView.onVideoFullScreen()
                }

                showSystemUI(activity.window)

                ViewAnimator.putOn(playerView)
                        .translation(0f, 0f)
                        .andPutOn(contentLayout)
                        .translation(0f, 0f)

                activity.window.navigationBarColor = navigationBarColor
            } else { //全屏
                playerView.setVideoFullScreen(true)
                // Must be read before hideSystemUI sets the bar to black.
                navigationBarColor = activity.window.navigationBarColor

                parent.removeView(playerView)
                playerView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                contentLayout.addView(playerView)
                ViewAnimator.putOn(playerView).translation(0f, 0f)
                playerView.post {
                    playerView.onVideoFullScreen()
                }

                hideSystemUI(activity.window)
                val actionBar = activity.actionBar
                actionBar?.hide()
                //全屏时保持屏幕常亮
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                // After 1000 ms, playback resumes only if the page's activity is still alive and
                // has not since asked for portrait.
                playerView.postDelayed({
                    val ac = mLifecycle.toActivity()
                    if (ac != null && !ac.isFinishing && ac.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        mVideoController.continuePlay()
                        mPlayerView?.setVideoViewStatus(VideoPlayStatus.PLAYING)
                    }
                }, 1000)
            }
        }
    }

    /**
     * Based only on the requested orientation, so other landscape modes, such as sensor landscape,
     * count as not full screen.
     */
    fun isFullScreen(): Boolean {
        return mActivity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    /**
     * Lays out behind both bars and hides them with sticky immersive mode, so a swipe shows them
     * only for a moment.
     */
    fun hideSystemUI(window: Window) {
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.navigationBarColor = Color.BLACK
    }

    /**
     * Keeps the content laid out under the status bar. Dark status bar icons are asked for on API
     * 23 and above, except on VideoFlowFragment pages. The navigation area is also laid over when
     * the device has no navigation bar.
     */
    fun showSystemUI(window: Window) {
        var systemFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mLifecycle !is VideoFlowFragment) {
            systemFlag = systemFlag or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        if (!mActivity.checkIfNavigationBarExist()) {
            systemFlag = systemFlag or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }

        val decorView = window.decorView
        decorView.systemUiVisibility = systemFlag
    }

    /**
     * When paused with an earlier texture, the view gets that texture back and the earlier Surface
     * is reused, which keeps the paused frame. Otherwise the new texture is wrapped in a new
     * Surface. mSurface is set together with mSurfaceTexture, so the !! holds in both cases.
     */
    override fun textureViewCreated(pSurfaceTexture: SurfaceTexture) {
        val lastSurfaceTexture = mSurfaceTexture
        if (mVideoController.isVideoPaused && lastSurfaceTexture != null) {
            if (mPlayerView != null) {
                mPlayerView!!.setTextureView(lastSurfaceTexture)
            }
        } else {
            mSurfaceTexture = pSurfaceTexture
            mSurface = Surface(pSurfaceTexture)
        }

        mVideoController.setSurface(mSurface!!)
    }

    /**
     * The position is saved for continuePlayVideo. A released or completed video resets it to 0
     * and puts the view in the UNKNOWN state, so the next resume starts from the beginning.
     */
    override fun textureViewDestroyed(surface: SurfaceTexture) {
        mCurrentPosition = mVideoController.currentPosition
        if (isVideoReleased() || isVideoCompleted()) {
            mCurrentPosition = 0
            if (mPlayerView != null) {
                mPlayerView!!.setVideoViewStatus(VideoPlayStatus.UNKNOWN)
            }
        }
    }


    // 读取并清除播放器上的自动播放标记
    private fun isAutoPlay(): Boolean {
        // Only the exact string auto_play counts, and a missing view gives false. Clearing the tag
        // means a later playNewVideo on the same view logs play or replay unless the tag is set
        // again.
        val isAutoPlay = mPlayerView?.tag == "auto_play"
        mPlayerView?.tag = ""
        return isAutoPlay
    }


    /**
     * Without homeTabModel, the recommend, detail and flow pages use the feed recommend event with
     * the page refer, the follow page uses the follow click, and other pages log nothing. With
     * homeTabModel, only the video home and detail pages log, through tabRecommendClick. For
     * example, the follow page tag with no homeTabModel takes the follow branch.
     */
    private fun logRecommendByType(type: String) {
        if (homeTabModel == null) {
            if (mPagerTag == PageNameUtils.getName(RecommendFragment::class.java)
                    || mPagerTag == PageNameUtils.getName(VideoDetailActivity::class.java)
                    || mPagerTag == PageNameUtils.getName(VideoFlowActivity::class.java)) {
                val refer = mLifecycle.toPageRefer()
                FeedLogHelper.feedRecommendEventForVideo(videoCard, type, mPagerTag, refer?.pageRefer ?: "")
            } else if (mPagerTag == PageNameUtils.getName(FollowFragment::class.java)) {
                FeedLogHelper.feedFollowClickForVideo(videoCard, type, mPagerTag)
            }
        } else {
            if (mPagerTag == PageNameUtils.getName(VideoHomeFragment::class.java)
                    || mPagerTag == PageNameUtils.getName(VideoDetailActivity::class.java)) {
                FeedLogHelper.tabRecommendClick(mPagerTag, type, null, videoCard,
                        homeTabModel, null, videoTabModel)
            }
        }
    }

    /**
     * Skipped when nothing is playing or the source is a course. The last argument is true
     * whenever the requested orientation is not landscape.
     */
    private fun logVideoClick(position: String?) {
        if (mPlaySource != null && mPlaySource!!.course == null) {
            val pageTag = mLifecycle.toPageRefer()?.pageName
            LogFacade.videoPlayerViewClick(pageTag, mPlaySource!!, position, videoTabModel, !isFullScreen())
        }
    }

    /**
     * Skipped for course sources. The controller's duration is narrowed to Int for the log.
     */
    private fun logVideoPlayClick(curPlayTime: Int, isPlayFinished: Boolean) {
        if (mPlaySource != null && mPlaySource!!.course == null) {
            val pageTag = mLifecycle.toPageRefer()?.pageName
            LogFacade.videoPlayClick(pageTag,
                    mPlaySource!!, curPlayTime, isPlayFinished, mVideoController.duration.toInt(), videoTabModel)
        }
    }
}
