/*
 * A FrameLayout overlay that draws the video player's controls over the video: the cover with its
 * top and bottom bars, the seek readout, the volume bar and a no-Wi-Fi tip. Callers drive it with
 * play-status codes through setVideoViewStatus and switchCoverViewHideOrShow, and with gesture
 * values through the seek and volume setters. Automatic hiding goes through a WeakHandler on the
 * main looper, which posts delayed MSG_HIDE_* messages that come back to handleMsg. The autoHide
 * flag decides whether showing the cover starts that countdown. Changes to the cover's visibility
 * are reported to CoverViewStatusCallback, and the lazily built speed and definition popups
 * restart the countdown when they close.
 */
package com.ss.android.evvidex.common.video.view

import android.content.Context
import android.os.Looper
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.video.model.PlayModel
import com.ss.android.evvidex.common.video.videoController.VideoController
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.controller.VideoPlayerListPopupWindow
import com.ss.ttvideoengine.Resolution

import platform.android.extension.bind
import platform.android.util.ToastUtils
import platform.util.action.Action1

/**
 * Implements WeakHandler.IHandler so that the messages delayed through mHandler are delivered back
 * to handleMsg on the main thread.
 */
class VideoCoverView : FrameLayout, WeakHandler.IHandler {
    /**
     * Holds the current video. setVideoPlayModel compares its vid to decide whether to reset the
     * speed, and setVideoFullScreenIcon reads its resolution and course.
     */
    var mPlayModel: PlayModel? = null

    var mViewStatusCallback: CoverViewStatusCallback? = null

    /**
     * Seek-bar progress at the start of a horizontal drag. setForwardOrBackwardSeekProgress adds
     * the scaled deltaX to this base on each call, so it must be set before the drag's first delta
     * arrives.
     */
    var oldProgress: Long = 0
    /**
     * Set to the starting volume each time setVolumeSettingView runs.
     */
    var oldVolume: Float = 0.toFloat()

    //点击清晰度选项时回调
    var onDefinitionClickAction: Action1<Resolution>? = null
    //点击播放速度选项时回调
    var onSpeedItemPickAction: Action1<VideoPlayerListPopupWindow.PickItem>? = null

    /**
     * Bound to the main looper, so every delayed hide runs on the UI thread and can touch the
     * views directly.
     */
    var mHandler: WeakHandler = WeakHandler(Looper.getMainLooper(), this)
    val MSG_HIDE_COVERVIEW = 20001
    val MSG_POSTION_CLARITYVIEW = 20002
    val MSG_SHOW_CLARITYVIEW = 20003
    val MSG_HIDE_NOWIFI_TIPVIEW = 20004
    val MSG_HIDE_SETTING_SEEK_BAR = 20005
    /**
     * The cover and the no-Wi-Fi tip hide after 2000 ms, and hideVolumeSettingView uses half of
     * that, 1000 ms.
     */
    private val HIDE_DELAYED_TIME: Long = 2000
    /**
     * When false, neither showCoverViewImmediately nor the PAUSE and PLAYING branches of
     * setVideoViewStatus schedule a hide, so the cover stays until it is hidden explicitly.
     */
    private var autoHide = true

    //倍速选项
    val speedPopup: VideoPlayerListPopupWindow by lazy {
        // Built on first access, which can be the dismiss() call in a hide path rather than the
        // first time it is opened.
        VideoPlayerListPopupWindow(context, object : VideoPlayerListPopupWindow.VideoPopupStateListener {
            override fun onDismiss() {
                // Because visibility is checked here, a dismissal that follows the cover being set
                // to GONE, as in handleMsg and hideCoverViewImmediately, queues no further hide.
                if (rlRootCover.visibility != View.GONE) {
                    sendMessageDelayedHideView()
                }
            }

            override fun onPickItem(item: VideoPlayerListPopupWindow.PickItem) {
                // Only Float values count as speeds, and items with any other value are ignored
                // without updating the label.
                if (item.value is Float) {
                    onSpeedItemPickAction?.action(item)
                    currentSpeed = (item.value as Float)
                    // Key 3 shows the default speed label that clearPlaySpeed also sets, while
                    // every other key shows the item's own text.
                    tvSpeed.text = if (item.key == 3) EvviDexApplication.instance().getString(R.string.tc_video_play_speed) else item.text
                }
            }
        })
    }

    //清晰度选项
    val definitionPopup: VideoPlayerListPopupWindow by lazy {
        VideoPlayerListPopupWindow(context, object : VideoPlayerListPopupWindow.VideoPopupStateListener {
            override fun onDismiss() {
                if (rlRootCover.visibility != View.GONE) {
                    sendMessageDelayedHideView()
                }
            }

            override fun onPickItem(item: VideoPlayerListPopupWindow.PickItem) {
                // With no network the pick is refused with a toast, so neither the callback nor
                // the label changes.
                if (Utils.isConnected(EvviDexApplication.instance())) {
                    if (item.value is Resolution) {
                        onDefinitionClickAction?.action(item.value as Resolution)
                        // The label comes from the same VideoController.getDefinitionText that
                        // setVideoFullScreenIcon uses, so both paths show matching text.
                        tvDefinition.text = VideoController.getDefinitionText(item.value as Resolution)
                    }
                } else {
                    ToastUtils.show(R.string.no_network)
                }
            }
        })
    }

    /**
     * Each view is found by id among the children inflated in the constructor.
     */
    val rlRootCover: RelativeLayout by bind(R.id.video_cover_view)

    val rlTop: RelativeLayout by bind(R.id.video_top)
    val ivBackBtn: ImageView by bind(R.id.video_back_btn)
    val tvTitle: TextView by bind(R.id.video_title)
    val ivTitleIcon: ImageView by bind(R.id.video_title_icon)
    val ivMoreBtn: ImageView by bind(R.id.video_more_btn)

    val vProgressBar: ProgressBar by bind(R.id.video_loading)

    val rlBottom: RelativeLayout by bind(R.id.video_bottom)
    val ivPlayBtn: ImageView by bind(R.id.video_play_btn)
    val vSeekBar: VideoSeekeBar by bind(R.id.video_seek_bar)
    val tvPositionTime: TextView by bind(R.id.video_position_time)
    val tvDurationTime: TextView by bind(R.id.video_duration_time)
    val tvSpeed: TextView by bind(R.id.video_play_speed)
    val tvDefinition: TextView by bind(R.id.video_play_definition)
    val ivFullScreen: ImageView by bind(R.id.video_full_screen)

    val rlRootGesture: View by bind(R.id.video_gesture_Layout)
    val rlFast: RelativeLayout by bind(R.id.video_fast_layout)
    val tvFastPositionTime: TextView by bind(R.id.video_fast_position_time)
    val tvFastDurationTime: TextView by bind(R.id.video_fast_duration_time)
    val tvFastDivider: TextView by bind(R.id.video_fast_divider)

    val llSetting: LinearLayout by bind(R.id.video_setting_layout)
    val ivSettingIcon: ImageView by bind(R.id.video_setting_icon)
    val vSettingSeekBar: VideoSeekeBar by bind(R.id.video_setting_seek_bar)   //音量seek bar

    val rlNoWifiTip: RelativeLayout by bind(R.id.video_no_wifi_layout)
    val tvNoWifiTip: TextView by bind(R.id.video_no_wifi_tip)     //无wifi时，显示提示文字

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * FrameLayout draws later children on top. The volume bar therefore sits above the cover, and
     * the cover sits above the no-Wi-Fi tip.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_video_nowifi_tip, this)
        LayoutInflater.from(context).inflate(R.layout.widget_video_cover_view, this)
        LayoutInflater.from(context).inflate(R.layout.widget_video_setting_seek_bar, this)
    }

    /**
     * Each case only hides a view. Hiding the cover also dismisses both popups and reports false,
     * so the callback sees the same result as from hideCoverViewImmediately.
     */
    override fun handleMsg(msg: Message) {
        when (msg.what) {
            MSG_HIDE_COVERVIEW -> {
                LogcatUtils.e("VideoPlayerView GestureListener - handle hide coverview")
                rlRootCover.visibility = View.GONE
                speedPopup.dismiss()
                definitionPopup.dismiss()
                mViewStatusCallback?.onCoverViewStatus(false)
            }
            MSG_HIDE_NOWIFI_TIPVIEW -> {
                rlNoWifiTip.visibility = View.GONE
            }
            MSG_HIDE_SETTING_SEEK_BAR -> {
                llSetting.visibility = View.GONE
            }
        }
    }

    /**
     * Receives true whenever a path makes the cover visible and false whenever one hides it. The
     * BOTTOM_SEEKING branch does not call it.
     */
    interface CoverViewStatusCallback {
        fun onCoverViewStatus(isShow: Boolean)
    }

    public fun setCoverViewStatusCallback(pCallBack: CoverViewStatusCallback) {
        mViewStatusCallback = pCallBack
    }

    /**
     * The speed resets when there is no previous model or the vid differs. Setting a model with
     * the same vid keeps the speed the user picked, for example 1.5.
     */
    public fun setVideoPlayModel(playModel: PlayModel) {
        mPlayModel?.let {
            if (it.vid != playModel.vid) {
                clearPlaySpeed()
            }
        } ?: run {
            clearPlaySpeed()
        }
        mPlayModel = playModel
    }

    /**
     * Starts at 1f and is replaced by the Float of each speed the user picks.
     */
    var currentSpeed = 1f
    public fun clearPlaySpeed() {
        currentSpeed = 1f
        tvSpeed.text = EvviDexApplication.instance().getString(R.string.tc_video_play_speed)
    }

    public fun setVideoTitle(title: String) {
        tvTitle.text = title
    }

    /**
     * Earlier pending hides are not removed, so calling this several times leaves several messages
     * queued and the earliest one hides the cover. This call also ignores autoHide.
     */
    public fun sendMessageDelayedHideView() {
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_COVERVIEW, HIDE_DELAYED_TIME)
    }

    public fun removeAllMessageForHideView() {
        mHandler.removeMessages(MSG_HIDE_COVERVIEW)
    }

    /**
     * Only PAUSE and PLAYING are handled, and any other status returns without toggling. PAUSE
     * turns off auto-hide first, so a cover shown while paused stays up. PLAYING turns it on, so
     * the cover hides after 2000 ms. The cover then flips: if hidden it is shown, otherwise it is
     * hidden.
     */
    public fun switchCoverViewHideOrShow(status: Int) {
        when (status) {
            VideoPlayStatus.PAUSE -> {
                autoHideCoverView(false)
                vProgressBar.visibility = View.GONE
                ivPlayBtn.setImageResource(R.drawable.ic_video_play_new_16dp)
            }
            VideoPlayStatus.PLAYING -> {
                autoHideCoverView(true)
                rlBottom.visibility = View.VISIBLE
                vProgressBar.visibility = View.GONE
                ivPlayBtn.setImageResource(R.drawable.ic_video_pause_new)
            }
            else -> {
                return
            }
        }
        if (rlRootCover.visibility != View.VISIBLE) {
            showCoverViewImmediately()
        } else {
            hideCoverViewImmediately()
        }
    }

    /**
     * Removing the pending message before posting again makes each show restart the full 2000 ms
     * countdown instead of stacking timers.
     */
    public fun showCoverViewImmediately() {
        LogcatUtils.e("VideoPlayerView showCoverViewImmediately")
        rlRootCover.visibility = View.VISIBLE
        mViewStatusCallback?.onCoverViewStatus(true)
        mHandler.removeMessages(MSG_HIDE_COVERVIEW)
        if (autoHide) {
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_COVERVIEW, HIDE_DELAYED_TIME)
        }
    }

    public fun hideCoverViewImmediately() {
        LogcatUtils.e("VideoPlayerView hideCoverViewImmediately")
        rlRootCover.visibility = View.GONE
        mViewStatusCallback?.onCoverViewStatus(false)
        definitionPopup.dismiss()
        speedPopup.dismiss()
    }

    /**
     * Enabling auto-hide does not post a message. It only takes effect on the next show, while
     * disabling it also cancels a pending hide.
     */
    public fun autoHideCoverView(pAutoHide: Boolean) {
        LogcatUtils.e("VideoPlayerView autoHideCoverView - " + pAutoHide)
        autoHide = pAutoHide
        if (!autoHide) {
            mHandler.removeMessages(MSG_HIDE_COVERVIEW)
        }
    }

    /**
     * Status codes that match no branch change nothing. UNKNOWN resets the views and reports
     * false. STALLED shows the spinner and makes the play button unclickable without touching the
     * timer. SEEKING and BOTTOM_SEEKING cancel the hide so the cover stays up during a drag.
     */
    public fun setVideoViewStatus(status: Int) {
        LogcatUtils.e(">>> setVideoViewStatus: " + status)
        if (status == VideoPlayStatus.UNKNOWN) {
            rlRootCover.visibility = View.GONE
            rlBottom.visibility = View.GONE
            ivPlayBtn.setImageResource(R.drawable.ic_video_pause_new)
            ivPlayBtn.isClickable = true
            vProgressBar.visibility = View.GONE
            vSeekBar.progress = 0
            rlFast.visibility = View.GONE
            llSetting.visibility = View.GONE
            mViewStatusCallback?.onCoverViewStatus(false)
        } else if (status == VideoPlayStatus.STALLED) {
            rlRootCover.visibility = View.VISIBLE
            vProgressBar.visibility = View.VISIBLE
            rlBottom.visibility = View.VISIBLE
            rlTop.visibility = View.VISIBLE
            rlFast.visibility = View.GONE
            ivPlayBtn.setImageResource(R.drawable.ic_video_play_new_16dp)
            ivPlayBtn.isClickable = false
            mViewStatusCallback?.onCoverViewStatus(true)
        } else if (status == VideoPlayStatus.PAUSE) {
            rlRootCover.visibility = View.VISIBLE
            rlBottom.visibility = View.VISIBLE
            rlFast.visibility = View.GONE
            ivPlayBtn.setImageResource(R.drawable.ic_video_play_new_16dp)
            ivPlayBtn.isClickable = true
            vProgressBar.visibility = View.GONE
            mHandler.removeMessages(MSG_HIDE_COVERVIEW)
            if (autoHide) {
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_COVERVIEW, HIDE_DELAYED_TIME)
            }
            mViewStatusCallback?.onCoverViewStatus(true)
        } else if (status == VideoPlayStatus.PLAYING) {
            rlRootCover.visibility = View.VISIBLE
            rlBottom.visibility = View.VISIBLE
            ivPlayBtn.setImageResource(R.drawable.ic_video_pause_new)
            ivPlayBtn.isClickable = true
            vProgressBar.visibility = View.GONE
            rlFast.visibility = View.GONE
            mViewStatusCallback?.onCoverViewStatus(true)
            mHandler.removeMessages(MSG_HIDE_COVERVIEW)
            if (autoHide) {
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_COVERVIEW, HIDE_DELAYED_TIME)
            }
        } else if (status == VideoPlayStatus.SEEKING) {
            removeAllMessageForHideView()
            rlRootCover.visibility = View.VISIBLE
            rlBottom.visibility = View.VISIBLE
            rlTop.visibility = View.VISIBLE
            rlFast.visibility = View.VISIBLE
            mViewStatusCallback?.onCoverViewStatus(true)
        } else if (status == VideoPlayStatus.BOTTOM_SEEKING) {
            removeAllMessageForHideView()
            rlRootCover.visibility = View.VISIBLE
            rlBottom.visibility = View.GONE
            rlTop.visibility = View.GONE
            rlFast.visibility = View.VISIBLE
        }
    }

    /**
     * In full screen this shows the speed and definition labels and the back button, and shows the
     * title only when the model has no course. Leaving full screen hides them and dismisses both
     * popups.
     */
    public fun setVideoFullScreenIcon(isFullScreen: Boolean) {
        if (isFullScreen) {
            ivFullScreen.setImageResource(R.drawable.ic_video_cancel_full_screen)
            tvDefinition.visibility = View.VISIBLE
            tvSpeed.visibility = View.VISIBLE
            // The definition label is refreshed from the model's resolution only when a model has
            // been set.
            mPlayModel?.let {
                tvDefinition.text = VideoController.getDefinitionText(mPlayModel!!.resolution)
            }

            ivBackBtn.visibility = View.VISIBLE
            setTitleVisible(mPlayModel?.course == null)   // 剧集/播放列表，标题不显示
        } else {
            ivFullScreen.setImageResource(R.drawable.ic_video_full_screen)
            tvDefinition.visibility = View.GONE
            tvSpeed.visibility = View.GONE

            speedPopup.dismiss()
            definitionPopup.dismiss()

            ivBackBtn.visibility = View.GONE
            setTitleVisible(false)
        }
        setFastForwardOrBackwardFullScreen(isFullScreen)
    }

    private fun setTitleVisible(isVisible: Boolean) {
        tvTitle.visibility = if (isVisible) View.VISIBLE else View.GONE    // 标题
        ivTitleIcon.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Full screen uses 30/30/20 dip for position, duration and divider, and the normal view uses
     * 20/20/12 dip.
     */
    private fun setFastForwardOrBackwardFullScreen(isFullScreen: Boolean) {
        //快进快退状态，文字大小变化
        tvFastPositionTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (isFullScreen) 30f else 20f)
        tvFastDurationTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (isFullScreen) 30f else 20f)
        tvFastDivider.setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (isFullScreen) 20f else 12f)
    }

    /**
     * 滑动播放器控制皮前进/后退,移动速率
     *
     * @param deltaX 水平滑动距离
     */
    public fun setForwardOrBackwardSeekProgress(deltaX: Float) {
        // Going to SEEKING first cancels any pending hide, so the cover stays visible for the
        // whole drag.
        setVideoViewStatus(VideoPlayStatus.SEEKING)

        LogcatUtils.e("VideoPlayerView setForwardOrBackwardSeekProgress - deltaX: " + deltaX + ", max: " + vSeekBar.max)
        // A drag across the full screen width covers the seek bar's whole range. For example, with
        // max 100000, width 1080 px and deltaX 540, the result is oldProgress + 50000, clamped to
        // 0..max.
        var fastProgress = oldProgress + deltaX / ScreenUtil.getScreenWidth(context) * vSeekBar.max
        if (fastProgress <= 0) {
            fastProgress = 0f
        } else if (fastProgress >= vSeekBar.max) {
            fastProgress = vSeekBar.max.toFloat()
        }

        // Truncating to an Int drops the fraction. The position and duration texts format the
        // clamped progress and the bar's max.
        vSeekBar.progress = fastProgress.toInt()
        val fastPositionTime = DateTimeUtils.parseTimeDuration(fastProgress.toLong())
        tvFastPositionTime.text = fastPositionTime

        val fastDurationTime = DateTimeUtils.parseTimeDuration(vSeekBar.max.toLong())
        LogcatUtils.e("VideoPlayerView setForwardOrBackwardSeekProgress - duration time: " + fastDurationTime)
        tvFastDurationTime.text = fastDurationTime
    }


    /**
     * 调节音量seek bar
     *
     * @param pProgress 音量值，限制在 0 到 max 之间
     */
    public fun setVolumeSeekProgress(pProgress: Float) {
        // Shows the bar but schedules no hide, so hideVolumeSettingView must follow. The value is
        // clamped, so with max 15 an input of 20 gives 15 and an input of -2 gives 0.
        llSetting.visibility = View.VISIBLE
        val progress: Float =
            if (pProgress <= 0) {
                0f
            } else if (pProgress >= vSettingSeekBar.max) {
                vSettingSeekBar.max.toFloat()
            } else {
                pProgress
            }

        vSettingSeekBar.progress = progress.toInt()

        changeVolumeIconByValue(progress)
    }


    /**
     * 显示无wifi时的提示文字
     */
    public fun showNoWifiTipView(videoSize: String?) {
        // A null size leaves the tip hidden.
        if (videoSize != null) {
            val textTemp = resources.getText(R.string.video_no_wifi_tip).toString()
            val tip = String.format(textTemp, videoSize)
            val spanTip = SpannableString(tip)
            // Both offsets count back from the end of the formatted text, so the span covers the
            // size's length plus 3 characters. For a 30-character tip and a 5-character size it
            // colours indices 19 to 26.
            val spanStart = tip.length - 6 - videoSize.length
            spanTip.setSpan(ForegroundColorSpan(resources.getColor(R.color.theme_1)), spanStart, tip.length - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            rlNoWifiTip.visibility = View.VISIBLE
            tvNoWifiTip.text = spanTip
            // Any earlier pending tip hide is not removed, so the first queued message decides
            // when the tip disappears.
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_NOWIFI_TIPVIEW, HIDE_DELAYED_TIME)
        }
    }


    /**
     * 设置音量调节视图
     */
    fun setVolumeSettingView(isFullScreen: Boolean, currentVolume: Float, maxVolume: Float,
                             seekBarChangeListener: SeekBar.OnSeekBarChangeListener) {
        // Sizes the bar for the screen mode, sets the icon, then configures the seek bar.
        adjustSettingLayoutParams(isFullScreen)
        changeVolumeIconByValue(currentVolume)
        vSettingSeekBar.run {
            progressDrawable = resources.getDrawable(if (isFullScreen)
                R.drawable.bg_video_setting_progress_normal
            else
                R.drawable.bg_video_setting_progress_full_screen)
            // max is set before progress because SeekBar clamps progress to the current max. The
            // float volume is truncated, so 7.8 becomes 7.
            max = maxVolume.toInt()
            progress = currentVolume.toInt()
            setOnSeekBarChangeListener(seekBarChangeListener)
        }

        // Only recorded here, so the caller's starting volume is available through this public
        // field.
        oldVolume = currentVolume
    }

    fun changeVolumeIconByValue(volume: Float) {
        // Values below 1 show the mute icon, so 0.5 counts as muted even though it is above zero.
        ivSettingIcon.setImageResource(if (volume < 1) {
            R.drawable.ic_volume_mute
        } else {
            R.drawable.ic_volume_vocal
        })
    }

    /**
     * Full screen gives a 200x32 dp bar 60 dp from the top with a 2 dp line. Otherwise the bar is
     * 156x25 dp, 32 dp from the top, with a 1 dp line. Assigning layoutParams back makes the view
     * lay itself out again.
     */
    private fun adjustSettingLayoutParams(isFullScreen: Boolean) {
        val param = llSetting.layoutParams as FrameLayout.LayoutParams
        if (isFullScreen) {
            param.width = 200.getDp().toInt()
            param.height = 32.getDp().toInt()
            param.setMargins(0, 60.getDp().toInt(), 0, 0)
        } else {
            param.width = 156.getDp().toInt()
            param.height = 25.getDp().toInt()
            param.setMargins(0, 32.getDp().toInt(), 0, 0)
        }
        param.gravity = Gravity.CENTER_HORIZONTAL
        llSetting.layoutParams = param

        val lineParam = vSettingSeekBar.layoutParams as LinearLayout.LayoutParams
        lineParam.height = (if (isFullScreen) 2.getDp() else 1.getDp()).toInt()
        vSettingSeekBar.layoutParams = lineParam
    }

    /**
     * Cancels a pending hide so the bar stays visible while the volume is being adjusted.
     */
    public fun showVolumeSettingView() {
        mHandler.removeMessages(MSG_HIDE_SETTING_SEEK_BAR)
        llSetting.visibility = View.VISIBLE
    }

    public fun hideVolumeSettingView() {
        // Hides the bar after 1000 ms. A later showVolumeSettingView removes this message and
        // keeps the bar visible.
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_SETTING_SEEK_BAR, HIDE_DELAYED_TIME / 2)
    }


    companion object {

        const val POSITION_VIDEO_CONTROL_PANEL_SEEK_BAR = "control_panel_seek_bar"
        const val POSITION_VIDEO_BOTTOM_SEEK_BAR = "bottom_seek_bar"
        const val SETTING_TYPE_VOLUME = "volume"
        const val SETTING_TYPE_SCREEN_BRIGHTNESS = "screen_brightness"
    }
}
