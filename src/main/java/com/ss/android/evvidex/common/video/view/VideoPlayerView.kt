/*
 * Hosts a video on a TextureView under two overlay layers, a full cover view with controls and a
 * thin bottom seek bar cover, and keeps both in step with playback events reported through
 * IMediaUICallback. Touches, seek bar drags and control clicks are turned into calls on
 * IPlayerViewCallback, while surface creation and destruction go to IVideoViewCallback and
 * playback milestones go to IFaceViewCallback. The lifecycle page that is set changes which
 * buttons show, how touches are handled, whether volume gestures work and whether the feed mute
 * setting is shared. Two flags coordinate drags and gestures with incoming progress updates, so
 * that a user's seek target is not overwritten. The controller is read directly for playing,
 * paused, duration, mute and volume state.
 */
package com.ss.android.evvidex.common.video.view

import android.content.Context
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.video.model.PlayModel
import com.ss.android.evvidex.common.video.videoController.VideoController
import com.ss.android.evvidex.common.video.videoController.VideoGestureListener
import com.ss.android.evvidex.common.video.videoController.ViewGestureListener
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.feed.controller.BaseRecommendFragment
import com.ss.android.evvidex.feed.controller.FollowFragment
import com.ss.android.evvidex.main.model.VideoTabModel
import com.ss.android.evvidex.mine.controller.FrequentVisitFragment
import com.ss.android.evvidex.video.controller.BaseVideoFlowFragment
import com.ss.android.evvidex.video.controller.VideoPlayerListPopupWindow
import com.ss.android.evvidex.video.home.VideoCategoryHomeFragment
import com.ss.android.evvidex.video.home.VideoHomeFragment
import com.ss.android.evvidex.video.view.playerview.widget.VideoSeekBarCoverView
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.model.VideoModel

import platform.android.extension.bind
import platform.android.extension.findViewByIdCompat
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle

import platform.util.action.Action1

/**
 * 根据 tab 不一样, 所对应的显示内容, 不一样
 */
open class VideoPlayerView : FrameLayout, VideoGestureListener, IMediaUICallback, IVideoView, VideoCoverView.CoverViewStatusCallback{

    /**
     * Shared controller from VideoController.get(), read for play state, duration, position,
     * volume and resolutions.
     */
    var mVideoController: VideoController = VideoController.get()
    /**
     * Horizontal inset applied on each side in adjustAspectRatioZn when not full screen, so 2 *
     * mMargin is taken off the screen width.
     */
    var mMargin: Float = 0f
    /**
     * Last size reported by onVideoSizeChanged, kept so onVideoFullScreen can lay out again
     * without a new engine callback.
     */
    var videoWidth: Int = 0
    var videoHeight: Int = 0
    /**
     * Setting a page immediately updates back/more button visibility and the top mask, so it must
     * be set after mCoverView has been inflated.
     */
    var lifecycle: PageLifecycle? = null
        set(value) {
            field = value
            updateWithPageLifecycle()
        }
    /**
     * Read by adjustAspectRatioZn and the touch handlers; set by setVideoFullScreen after the icon
     * is updated.
     */
    var isFullScreen = false

    private val mRootView: View by bind(R.id.view_layout)
    protected val mTextureView: TextureView by bind(R.id.video_textureview)
    private val mSeekBarCoverView: VideoSeekBarCoverView by bind(R.id.video_seekbar_coverview)
    internal val mCoverView: VideoCoverView by bind(R.id.videocoverview)

    private var mVideoViewCallback: IVideoViewCallback? = null
    private var mPlayerViewCallback: IPlayerViewCallback? = null
    private var mFaceViewCallback: IFaceViewCallback? = null
    private var mGestureDetector: GestureDetector? = null
    private var mViewGestureListener: ViewGestureListener? = null
    private var mPlayModel: PlayModel? = null

    /**
     * True while either seek bar is dragged or a horizontal gesture is seeking; onProgressUpdate
     * does nothing while it is set.
     */
    private var mSeekBarTrackingTouch: Boolean = false
    /**
     * When set, the next onProgressUpdate skips moving the bars once and then clears it, so the
     * position chosen on release stays visible.
     */
    private var mShouldIgnoreSeekChanged: Boolean = false

    /**
     * Inflation happens at once, but wiring listeners needs the main thread, so off the main
     * thread initView is posted and the controls stay inert until it runs.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_video_player_view, this)
        if (Utils.isOnMainThread()) {
            initView()
        } else {
            Handler(Looper.getMainLooper()).post(object : Runnable {
                override fun run() {
                    initView()
                }
            })
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    /**
     * Looks the root up by id each call rather than using the lazily bound mRootView.
     */
    fun getRootPlayView(): View {
        return findViewByIdCompat(R.id.view_layout) as View
    }

    /**
     * Wires every control and both seek bars to IPlayerViewCallback and installs the gesture
     * detector; called once from the constructor.
     */
    fun initView() {
        mTextureView.setSurfaceTextureListener(mSurfaceTextureListener)
        mCoverView.setCoverViewStatusCallback(this)
        mCoverView.ivBackBtn.noDoubleClick {
            // On the detail page the back button leaves the activity; on any other page it toggles
            // full screen through the callback instead.
            if (lifecycle != null && lifecycle is VideoDetailActivity) {
                (lifecycle as VideoDetailActivity).onBackPressed()
            } else {
                mPlayerViewCallback?.fullScreenClickAction()
            }
        }
        mCoverView.ivPlayBtn.noDoubleClick {
            mPlayerViewCallback?.playClickAction(false)
        }
        mCoverView.ivFullScreen.noDoubleClick {
            mPlayerViewCallback?.fullScreenClickAction()
        }
        mCoverView.ivMoreBtn.noDoubleClick {
            // Sets the shared static flag before the callback, so the detail activity can tell the
            // next action came from this button.
            VideoDetailActivity.clickShare = true
            mPlayerViewCallback?.moreClickAction()
        }
        mCoverView.vSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Releasing the main bar seeks to its progress, then restores the PLAYING or PAUSE
            // overlay from the controller's current state; if neither holds, the SEEKING status is
            // left as it is.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let {
                    mPlayerViewCallback?.seekProgressAction(seekBar.progress, "progress_bar")
                    mSeekBarTrackingTouch = false
                    if (mVideoController.isVideoPlaying) {
                        setVideoViewStatus(VideoPlayStatus.PLAYING)
                    } else if (mVideoController.isVideoPaused) {
                        setVideoViewStatus(VideoPlayStatus.PAUSE)
                    }

                    // Skip the next progress update so the bar does not jump back to the position
                    // reported before the seek lands.
                    mShouldIgnoreSeekChanged = true
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                mSeekBarTrackingTouch = true
                // The fast-seek panel shows total duration and, through onProgressChanged, the
                // position being dragged to.
                mCoverView.tvFastDurationTime.setText(DateTimeUtils.parseTimeDuration(mVideoController.duration))
                setVideoViewStatus(VideoPlayStatus.SEEKING)
            }

            // Runs for programmatic updates too (fromUser is ignored), so both time labels also
            // follow normal playback progress.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                mCoverView.tvPositionTime.setText(DateTimeUtils.parseTimeDuration(progress.toLong()))
                mCoverView.tvFastPositionTime.setText(DateTimeUtils.parseTimeDuration(progress.toLong()))
            }

        })
        // The bottom bar mirrors the main bar but enters BOTTOM_SEEKING and, on release, sets
        // UNKNOWN rather than restoring the play or pause state.
        mSeekBarCoverView?.vSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                mCoverView.tvFastDurationTime.setText(DateTimeUtils.parseTimeDuration(mVideoController.duration))
                setVideoViewStatus(VideoPlayStatus.BOTTOM_SEEKING)
                mSeekBarTrackingTouch = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let {
                    mPlayerViewCallback?.seekProgressAction(seekBar.progress, "progress_bar")
                    setVideoViewStatus(VideoPlayStatus.UNKNOWN)
                    mSeekBarTrackingTouch = false

                    mShouldIgnoreSeekChanged = true
                }
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                mCoverView.tvPositionTime.setText(DateTimeUtils.parseTimeDuration(progress.toLong()))
                mCoverView.tvFastPositionTime.setText(DateTimeUtils.parseTimeDuration(progress.toLong()))
            }

        })

        mSeekBarCoverView?.tvTip?.noDoubleClick{
            mPlayerViewCallback?.floatTipClickAction()
        }

        // The controller's mute state is read after the callback, so the icon and the shared feed
        // preference follow whatever state the callback left.
        mSeekBarCoverView?.ivMute?.noDoubleClick {
            mPlayerViewCallback?.muteClickAction()
            mSeekBarCoverView?.setVideoMute(mVideoController.isMute)
            // Only feed-style pages keep the global mute preference; detail and other pages change
            // mute without persisting it.
            if (shouldMuteWhenStart()) {
                AppConsts.isVideoMuteInFeed = mVideoController.isMute
            }
        }

        // Nothing is shown when the controller reports no resolutions or no items can be built,
        // but the pending auto-hide is still cancelled so the overlay stays up.
        mCoverView.tvDefinition.noDoubleClick {
            val resolutionList: List<Resolution>? = mVideoController.supportedResolutionList
            if (resolutionList != null && resolutionList.isNotEmpty()) {
                val current: Resolution? = mVideoController.getCurrentResolution()
                var list: List<VideoPlayerListPopupWindow.PickItem> = VideoPlayerListPopupWindow.buildVideoDefinitionItems(resolutionList, mVideoController.getVideoModel())
                if (list.isNotEmpty()) {
                    // Marks the current resolution; with none known, the last built item is
                    // marked. For example, with items for 360p, 480p and 720p and no current one,
                    // 720p appears selected.
                    if (current != null) {
                        list.find { current == it.value }?.selected = true
                    } else {
                        list.last().selected = true
                    }
                    mCoverView.onDefinitionClickAction = object : Action1<Resolution> {
                        override fun action(it: Resolution) {
                            mPlayerViewCallback?.clarityCheckAction(it)
                        }

                    }
                    mCoverView.definitionPopup.updateItems(list)
                    mCoverView.definitionPopup.showOnView(mCoverView.tvDefinition)
                }
            }

            // Cancelling the hide timer keeps the overlay from disappearing under the open popup.
            mCoverView.removeAllMessageForHideView()
        }

        mCoverView.tvSpeed?.noDoubleClick {
            mCoverView.removeAllMessageForHideView()

            var list: ArrayList<VideoPlayerListPopupWindow.PickItem> = VideoPlayerListPopupWindow.buildVideoSpeedItems()
            // The speed item equal to the cover view's current speed is marked; if none matches,
            // nothing is selected.
            list.find { it.value == mCoverView.currentSpeed }?.selected = true
            mCoverView.speedPopup.updateItems(list)
            mCoverView.speedPopup.showOnView(mCoverView.tvSpeed)
        }

        mCoverView.onSpeedItemPickAction = object : Action1<VideoPlayerListPopupWindow.PickItem> {
            override fun action(item: VideoPlayerListPopupWindow.PickItem) {
                // Only Float values are treated as speeds; other item values are ignored and not
                // logged.
                if (item.value is Float) {
                    mPlayerViewCallback?.onSelectSpeedPlay(item.value as Float)
                    logVideoClick("speed_play_${item.text}")
                }
            }
        }

        setGestureListener()
    }

    /**
     * Only the detail activity shows the back and more buttons; feed-like pages (recommend,
     * follow, video flow, frequent visit) drop the gradient behind the top bar.
     */
    private fun updateWithPageLifecycle() {
        if (lifecycle is VideoDetailActivity) {
            mCoverView.ivBackBtn.visibility = View.VISIBLE
            mCoverView.ivMoreBtn.visibility = View.VISIBLE
        } else {
            mCoverView.ivBackBtn.visibility = View.GONE
            mCoverView.ivMoreBtn.visibility = View.GONE
        }

        if (lifecycle is BaseRecommendFragment
                || lifecycle is FollowFragment
                || lifecycle is BaseVideoFlowFragment
                || lifecycle is FrequentVisitFragment) {
            mCoverView.rlTop.background = null
        } else {
            mCoverView.rlTop.setBackgroundResource(R.drawable.bg_video_top_mask)
        }
    }

    override fun setVideoViewCallback(videoViewCallback: IVideoViewCallback) {
        this.mVideoViewCallback = videoViewCallback
    }

    fun setFaceViewCallback(faceViewCallback: IFaceViewCallback?) {
        this.mFaceViewCallback = faceViewCallback
    }

    fun setPlayerViewCallback(playerViewCallback: IPlayerViewCallback?) {
        this.mPlayerViewCallback = playerViewCallback
    }

    /**
     * The two overlays take turns: when the full cover view shows, the bottom seek bar cover
     * hides, and the other way round.
     */
    override fun onCoverViewStatus(isShow: Boolean) {
        if (isShow) {
            mSeekBarCoverView.visibility = View.GONE
        } else {
            mSeekBarCoverView.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the course tip only when the model has a course; mute icon visibility is set only if
     * lifecycle is already known, so set lifecycle first.
     */
    fun setVideoPlayModel(playModel: PlayModel) {
        mPlayModel = playModel
        mCoverView.setVideoPlayModel(playModel)
        mCoverView.setVideoTitle(playModel.title)

        playModel.course?.let {
            mSeekBarCoverView.tvTip?.visibility = View.VISIBLE
            mSeekBarCoverView.tvTip?.setText(playModel.playingTip)
        } ?: run {
            mSeekBarCoverView.tvTip?.visibility = View.GONE
        }

        if (lifecycle != null) {
            mSeekBarCoverView.setVideoMuteVisible(shouldMuteWhenStart())
        }
    }

    fun setMuteStatus(isMute: Boolean) {
        mSeekBarCoverView.setVideoMute(isMute)
    }

    /**
     * Returns the current SurfaceTexture or null before the surface is available; callers can hand
     * it back later through setTextureView.
     */
    fun getTextureView(): SurfaceTexture? {
        mTextureView?.let {
            mTextureView.surfaceTexture?.let {
                return mTextureView.surfaceTexture
            }
        }
        return null
    }

    fun setTextureView(surface: SurfaceTexture) {
        mTextureView?.setSurfaceTexture(surface)
    }

    fun setAutoHideCoverView(auto: Boolean) {
        mCoverView.autoHideCoverView(auto)
    }

    /**
     * Picks the status from the controller; when neither playing nor paused, 0 is passed instead
     * of a named status.
     */
    fun switchCoverViewStatus() {
        LogcatUtils.e("VideoPlayerView - switchCoverViewStatus")
        val status = if (mVideoController.isVideoPlaying) {
            VideoPlayStatus.PLAYING
        } else if (mVideoController.isVideoPaused) {
            VideoPlayStatus.PAUSE
        } else {
            0
        }
        mCoverView.switchCoverViewHideOrShow(status)
    }

    fun setCoverViewStatusManually(isShow: Boolean) {
        if (isShow) {
            mCoverView.showCoverViewImmediately()
        } else {
            mCoverView.hideCoverViewImmediately()
        }
    }

    fun setVideoViewStatus(status: Int) {
        mCoverView.setVideoViewStatus(status)
    }

    /**
     * Leaving full screen on the detail page shows the back button again; entering full screen
     * does not hide it here. The field is updated last, so call onVideoFullScreen afterwards.
     */
    fun setVideoFullScreen(isFullScreen: Boolean) {
        mCoverView.setVideoFullScreenIcon(isFullScreen)
        if (!isFullScreen && lifecycle is VideoDetailActivity) {
            mCoverView.ivBackBtn.visibility = View.VISIBLE
        }
        this.isFullScreen = isFullScreen
    }

    fun onVideoFullScreen() {
        adjustAspectRatioZn(videoWidth, videoHeight, "setVideoFullScreen")
    }

    /**
     * The max is reset during the first second (current below 1000) or whenever the duration
     * changes. For example, a 90500 ms video gives both bars a max of 90500 and a duration label
     * built from that value.
     */
    override fun onProgressUpdate(current: Long, duration: Long) {
        if (!mSeekBarTrackingTouch) {
            if (current < 1000 || duration.toInt() != mCoverView.vSeekBar.getMax()) {
                mCoverView.vSeekBar.max = duration.toInt()
                mSeekBarCoverView?.vSeekBar.let {
                    it?.max = duration.toInt()
                }
                mCoverView.tvDurationTime.setText(DateTimeUtils.parseTimeDuration(duration))
            }

            if (mShouldIgnoreSeekChanged) {
                mShouldIgnoreSeekChanged = false
            } else {
                mCoverView.vSeekBar.progress = current.toInt()
                mSeekBarCoverView?.vSeekBar.let {
                    it?.progress = current.toInt()
                }
                mCoverView.tvPositionTime.setText(DateTimeUtils.parseTimeDuration(current))
            }
        }
    }

    /**
     * Hides the picture with alpha 0 until onPlayable, so no stale frame shows before the first
     * rendered one.
     */
    fun playStart() {
        mTextureView?.alpha = 0.0F
        setVideoViewStatus(VideoPlayStatus.UNKNOWN)
        mSeekBarCoverView.visibility = View.GONE
    }

    /**
     * Returns true only on mobile data when non-Wi-Fi play is not allowed, after asking the face
     * callback to show its prompt; every other case returns false and lets playback go on.
     */
    override fun onFetchedVideoInfo(videoModel: VideoModel): Boolean {
        var isWifi = Utils.isWIFI(EvviDexApplication.instance());
        logVideoModelInfo(videoModel)
        if (!isWifi && !mVideoController.mNoWifiPlay) {
            mFaceViewCallback?.onPlayNoWifiShow(videoModel)

            return true;
        } else if (!isWifi && mVideoController.mNoWifiPlay) {
            // 提示非 wifi 下播放所需的流量 (MB)
            val maybeNullSize: Long? = videoModel.videoRef.mVideoList.find { it ->
                it != null && it.mSize > 0
            }?.mSize

            val size = if (maybeNullSize != null) {
                val mbSize: Double = maybeNullSize!!.toDouble() / 1024 / 1024
                Math.ceil(mbSize).toInt()
            } else {
                0
            }
            mCoverView.showNoWifiTipView(size.toString())

            return false;
        } else { // wifi
            return false;
        }
    }

    /**
     * False only when off Wi-Fi, non-Wi-Fi play is not allowed and the controller has a video
     * model to show the prompt for; without a model it returns true even off Wi-Fi.
     */
    fun getContinuePlayStatus(): Boolean {
        val isWifi: Boolean = Utils.isWIFI(EvviDexApplication.instance())
        if (!isWifi && !mVideoController.mNoWifiPlay) {
            mVideoController.getVideoModel()?.let {
                mFaceViewCallback?.onPlayNoWifiShow(it)
                return false
            }
        }

        return true
    }

    override fun onPrepared() {
        LogcatUtils.e("VideoPlayerView onPrepared")
    }

    override fun onRenderStart() {
        LogcatUtils.e("VideoPlayerView onRenderStart")
    }

    /**
     * Makes the view and picture visible on a black background. If a hide was already pending, the
     * overlay restarts its hide countdown in PLAYING state; otherwise the status is set to
     * UNKNOWN.
     */
    override fun onPlayable() {
        LogcatUtils.e("VideoPlayerView onPlayable")
        visibility = View.VISIBLE
        mTextureView?.alpha = 1.0F
        mRootView.background = ColorDrawable(Color.BLACK)
        mFaceViewCallback?.onPlayable()

        setAutoHideCoverView(true)
        if (mCoverView.mHandler.hasMessages(mCoverView.MSG_HIDE_COVERVIEW)) {
            mCoverView.removeAllMessageForHideView()
            mCoverView.setVideoViewStatus(VideoPlayStatus.PLAYING)
            mCoverView.sendMessageDelayedHideView()
        } else {
            setVideoViewStatus(VideoPlayStatus.UNKNOWN)
        }
    }

    override fun onStalled() {
        LogcatUtils.e("VideoPlayerView onStalled")
        visibility = View.VISIBLE
        setVideoViewStatus(VideoPlayStatus.STALLED)
    }

    /**
     * Pausing turns off auto-hide so the controls stay visible while paused.
     */
    override fun onPlayPause() {
        LogcatUtils.e("VideoPlayerView onPlayPause")
        mFaceViewCallback?.onPlayPause()
        setAutoHideCoverView(false)
        setVideoViewStatus(VideoPlayStatus.PAUSE)
    }

    /**
     * Stopping makes the whole view invisible and clears the black background, unlike completion,
     * which keeps the view visible.
     */
    override fun onPlayStop() {
        LogcatUtils.e("VideoPlayerView onPlayStop")
        visibility = View.INVISIBLE
        setVideoViewStatus(VideoPlayStatus.UNKNOWN)
        mSeekBarCoverView.visibility = View.GONE
        mFaceViewCallback?.onPlayStop()
        mRootView.background = ColorDrawable(Color.TRANSPARENT)
    }

    /**
     * Also resets the chosen playback speed in the cover view so the next video starts at its
     * default.
     */
    override fun onPlayCompletion() {
        LogcatUtils.e("VideoPlayerView onPlayCompletion")
        mPlayerViewCallback?.onPlayCompletion()
        mFaceViewCallback?.onPlayCompletion()
        setVideoViewStatus(VideoPlayStatus.UNKNOWN)
        mCoverView.clearPlaySpeed()
        mRootView.background = ColorDrawable(Color.TRANSPARENT)
        mSeekBarCoverView.visibility = View.GONE
    }

    override fun onVideoSizeChanged(engine: TTVideoEngine?, width: Int, height: Int) {
        videoWidth = width
        videoHeight = height
        adjustAspectRatioZn(width, height, "onVideoSizeChanged")
    }

    /**
     * Fits the video inside a box that is the full screen in full screen, otherwise (screen width
     * - 2 * mMargin) wide and 9/16 of that tall. Here rootHeight is the horizontal extent and
     * rootWidth the vertical one. For example, on a 1080-wide screen with no margin the box is
     * 1080 x 607.5; a 720 x 1280 video gives ratios 1.5 and about 0.475, so height becomes 607 and
     * width 720 * 607.5 / 1280, about 341. Any Throwable is logged and the old layout is kept.
     */
    open fun adjustAspectRatioZn(videoWidth: Int, videoHeight: Int, where: String) {
        try {
            val layoutParams: ViewGroup.LayoutParams = mTextureView.layoutParams
            val rootHeight = if (isFullScreen) ScreenUtil.getScreen_Height().toFloat() else ScreenUtil.getScreen_width().toFloat() - 2 * mMargin
            val rootWidth: Float = if (isFullScreen) ScreenUtil.getScreen_width().toFloat() else (rootHeight * 9 / 16)
            val xRatio: Float = rootHeight / videoWidth
            val yRatio: Float = rootWidth / videoHeight
            // The smaller ratio decides the binding side; equal ratios fill the box exactly.
            if (xRatio > yRatio) {
                layoutParams.height = rootWidth.toInt()
                layoutParams.width = (videoWidth * rootWidth / videoHeight).toInt()
            } else if (xRatio < yRatio) {
                layoutParams.width = rootHeight.toInt()
                layoutParams.height = (videoHeight * rootHeight / videoWidth).toInt()
            } else {
                layoutParams.width = rootHeight.toInt()
                layoutParams.height = rootWidth.toInt()
            }

            mTextureView.layoutParams = layoutParams
        } catch (ex: Throwable) {
            LogcatUtils.logException(ex)
        }
    }

    /**
     * Long press is disabled so the press-and-hold timing does not trigger. On ACTION_UP,
     * onEndScroll runs before the detector sees the event, so a scroll is finished even if the
     * detector reports nothing.
     */
    fun setGestureListener() {
        mViewGestureListener = ViewGestureListener(getContext(), this)
        mGestureDetector = GestureDetector(getContext(), mViewGestureListener)
        mGestureDetector?.setIsLongpressEnabled(false)
        setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    onEndScroll()
                }
                // When the detector consumes the event, the view's own onTouchEvent is not called;
                // when it returns false, onTouchEvent below decides.
                return mGestureDetector?.onTouchEvent(event) ?: false
            }
        })
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without a page, in full screen or on the detail page, the touch is consumed here so it
        // does not reach parents.
        if (lifecycle == null || isFullScreen || lifecycle is VideoDetailActivity) {
            return true
        }

        // Recommend and follow feeds return false so the parent list keeps the touch, for example
        // for scrolling.
        if (lifecycle is BaseRecommendFragment || lifecycle is FollowFragment) {
            return false
        }
        return mGestureDetector?.let {
            it.onTouchEvent(event)
        } ?: run {
            false
        }
    }

    /**
     * Only logs the result of normal dispatch; behavior is unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val result = super.dispatchTouchEvent(ev)
        LogcatUtils.e("VideoPlayerView - ${result}, ${ev?.rawX} ${ev?.rawY}")
        return result
    }

    override fun onSingleTap() {
        LogcatUtils.e("VideoPlayerView GestureListener - onSingleTap")
        switchCoverViewStatus()
    }

    override fun onDoubleTap() {
        LogcatUtils.e("VideoPlayerView GestureListener - onDoubleTap")
        mPlayerViewCallback?.playClickAction(true)
    }

    /**
     * Marks tracking so playback progress does not fight the gesture, and sets the ignore flag;
     * onEndScroll clears both and performs the seek.
     */
    override fun onHorizontalScroll(deltaX: Float) {
        LogcatUtils.e("VideoPlayerView GestureListener - onHorizontalScroll")
        mSeekBarTrackingTouch = true
        mSeekBarCoverView.setGestureSeekProgress(deltaX)
        mCoverView.setForwardOrBackwardSeekProgress(deltaX)
        mShouldIgnoreSeekChanged = true
    }

    /**
     * Volume is adjusted only in full screen or on the detail page. The return value is
     * isFullScreen, so on the detail page volume changes but false is returned.
     */
    override fun onVerticalScroll(percent: Float, direction: Int): Boolean {
        LogcatUtils.e("VideoPlayerView GestureListener - onVerticalScroll")
        // 仅全屏或视频详情页支持手势调节音量
        if (isFullScreen || lifecycle is VideoDetailActivity) {
            mCoverView.showVolumeSettingView()

            // 根据滑动百分比改变声音，声音大小在 0~maxProgress
            val index: Float = mCoverView.oldVolume - (percent * (mCoverView.vSettingSeekBar.max))
            mCoverView.setVolumeSeekProgress(index)

            if (shouldMuteWhenStart()) {
                val isMute = index <= 0.0f
                mSeekBarCoverView.setVideoMute(isMute)
                AppConsts.isVideoMuteInFeed = isMute
            }
        }
        return isFullScreen
    }

    /**
     * Records the current position as the starting point for both overlays' gesture seek, and on
     * volume-enabled pages prepares the volume panel, whose slider writes straight to the
     * controller volume.
     */
    override fun onStartScroll(direction: Int) {
        LogcatUtils.e("VideoPlayerView GestureListener - onStartScroll")

        mSeekBarCoverView.oldProgress = mVideoController.currentPosition
        mCoverView.oldProgress = mVideoController.currentPosition
        if (isFullScreen || lifecycle is VideoDetailActivity) {
            mCoverView.setVolumeSettingView(isFullScreen, mVideoController.volume, mVideoController.maxVolume, object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    mVideoController.volume = progress.toFloat()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }

            })
        }
    }

    /**
     * The scroll mode is read from the gesture listener; any other value, including null, does
     * nothing.
     */
    override fun onEndScroll() {
        var checkEndScroll: Int? = mViewGestureListener?.scrollMode
        LogcatUtils.e("VideoPlayerView GestureListener - onEndScroll: checkEndScroll -> ${checkEndScroll}, progress -> ${mCoverView.vSeekBar.progress} ")

        // 1: 横向滑动调节进度，2: 竖向滑动调节音量
        if (checkEndScroll == 1) {
            mCoverView.rlFast.visibility = View.GONE
            // After a horizontal seek, the fast panel is hidden and the overlay's hide countdown
            // restarts before the seek is sent with the main bar's progress.
            mCoverView.sendMessageDelayedHideView()
            mSeekBarTrackingTouch = false
            mShouldIgnoreSeekChanged = false
            mPlayerViewCallback?.seekProgressAction(mCoverView.vSeekBar.progress, "progress_gesture")
        } else if (checkEndScroll == 2) {
            logVideoClick("volume_gesture")
            // 竖向滑动结束时隐藏音量调节界面
            mCoverView.hideVolumeSettingView()
        }
    }

    /*
    * 是否为使用 feed 内静音设置的页面
    * */
    private fun shouldMuteWhenStart(): Boolean {
        // Pages listed here share AppConsts.isVideoMuteInFeed; they show the mute icon and persist
        // mute changes made by click or volume gesture.
        return lifecycle is FollowFragment
                || lifecycle is BaseRecommendFragment
                || lifecycle is VideoHomeFragment
                || lifecycle is VideoCategoryHomeFragment
                || lifecycle is FrequentVisitFragment
    }

    /**
     * Logs only when the page, its page refer and mPlayModel are all present; the tab model comes
     * from the home fragment or detail activity and is null elsewhere.
     */
    private fun logVideoClick(position: String) {
        lifecycle?.let {
            var curPage: PageRefer? = it?.toPageRefer()

            curPage?.let {
                var videoTabModel: VideoTabModel? = null
                var lifecycle: PageLifecycle? = this.lifecycle
                if (lifecycle is VideoHomeFragment) {
                    videoTabModel = lifecycle.curTabModel
                } else if (lifecycle is VideoDetailActivity) {
                    videoTabModel = lifecycle.getVideoTabModel()
                }

                mPlayModel?.let {
                    LogFacade.videoPlayerViewClick(curPage?.pageName, mPlayModel!!, position, videoTabModel, false)
                }
            }
        }
    }

    private fun logVideoModelInfo(videoModel: VideoModel) {}

    /**
     * Forwards surface creation and destruction to the video view callback. Returning false from
     * onSurfaceTextureDestroyed means the TextureView does not release the SurfaceTexture, so it
     * stays owned by the callback side and can be reattached through setTextureView.
     */
    var mSurfaceTextureListener: TextureView.SurfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            mVideoViewCallback?.textureViewCreated(surface)
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            mVideoViewCallback?.textureViewDestroyed(surface)
            return false
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

        }
    }

}
