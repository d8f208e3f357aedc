/*
 * Draws the overlay on top of a video player: the play/pause button, seek bar, mute, full-screen
 * and definition buttons, the non-wifi prompt, and a swipe-to-seek panel. The host pushes state in
 * through setVideoPlayStatus, setFullScreen and onProgressUpdate, and hears about user input
 * through the nullable action fields. Which controls are shown depends on both mCurrentStatus and
 * isFullScreen. In full screen while playing, a delayed MSG_HIDE_ALL_VIEW sent through the
 * WeakHandler hides the controls, and a tap toggles them. Full-screen touches go to a
 * GestureDetector, so a horizontal swipe moves mFastSeekBar from oldProgress, and lifting the
 * finger reports the new position.
 */
package com.ss.android.evvidex.video.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.video.model.PlayModel
import com.ss.android.evvidex.common.video.videoController.VideoController
import com.ss.android.evvidex.common.video.videoController.VideoGestureListener
import com.ss.android.evvidex.common.video.videoController.ViewGestureListener
import com.ss.android.evvidex.common.video.view.VideoClarityView
import com.ss.android.evvidex.common.video.view.VideoPlayStatus
import com.ss.android.evvidex.common.video.view.VideoSeekeBar
import com.ss.android.evvidex.util.WeakHandler
import com.ss.ttvideoengine.Resolution

import java.lang.ref.WeakReference
import java.util.ArrayList

import platform.android.extension.noDoubleClick
import platform.util.action.Action1

/**
 * @className: FullScreenVideoCoverView
 * @packageName: com.ss.android.evvidex.video.view
 *
 * @description: 全屏状态下的视频播放封面（显示进度条）
 */
@Deprecated(message = "since v7.6.0, FullScreenVideoCoverView is deprecated due to the layout change of cover view.")
class FullScreenVideoCoverView : FrameLayout, VideoGestureListener, WeakHandler.IHandler {
    /**
     * Delay in milliseconds before the full-screen controls hide themselves while playing; every
     * PLAYING refresh and every tap that reveals the controls restarts it.
     */
    private val HIDE_DELAYED_TIME = 3000L
    /**
     * Message id used only for the auto-hide; removeMessages with this id cancels a pending hide.
     */
    private val MSG_HIDE_ALL_VIEW = 30001
    private lateinit var rlVideoCoverView: RelativeLayout
    private lateinit var mStatusLayout: ConstraintLayout
    private lateinit var mFaceLayout: ConstraintLayout

    // 进度条
    private lateinit var sbSeekBar: VideoSeekeBar

    // 信息流中间的播放暂停按钮, 全屏时的播放按钮
    private lateinit var ivBtnPlayVideo: ImageView
    private lateinit var ivBtnFullScreen: ImageView
    // 静音控制按钮
    private lateinit var ivVideoMute: ImageView
    // 全屏：清晰度选择按钮，当前为720P
    private lateinit var tvDefinition: TextView

    // 加载动画
    private lateinit var mVideoLoading: View
    // 非wifi提示布局
    private lateinit var mNoWifiLayout: RelativeLayout
    /**
     * Both this field and mNoWifiLayout are looked up by the same id, so the two names refer to
     * one view.
     */
    private lateinit var mNoWifiTipLayout: View
    // 非wifi提示文本(显示视频大小)
    private lateinit var tvNoWifiText: TextView
    // 非wifi提示框中的"继续播放"按钮
    private lateinit var tvNoWifiPlay: TextView
    // 非wifi wifi网络连接后toast提示播放视频大小
    private lateinit var tvNoWifiTip: TextView

    /**
     * Second progress bar inside the swipe panel. onProgressChanged of sbSeekBar keeps it in step,
     * so a swipe starts from the current playback position.
     */
    private lateinit var mFastSeekBar: VideoSeekeBar
    private lateinit var mFastLaytout: RelativeLayout
    private lateinit var mFastView: RelativeLayout
    private lateinit var tvFastTime: TextView
    private lateinit var ivFastBtn: ImageView
    /**
     * Created in setGestureListener and fed only from onTouchEvent in full screen.
     */
    var mGestureDetector: GestureDetector? = null
    /**
     * Its scrollMode is read in onEndScroll to tell whether the finished gesture was a horizontal
     * seek.
     */
    var mViewGestureListener: ViewGestureListener? = null

    // 滑动调整进度时原始进度
    var oldProgress: Int = 0

    /**
     * 指明是否是全屏状态
     */
    private var isFullScreen: Boolean = false

    /**
     * 当前的视频状态
     */
    private var mCurrentStatus: Int = VideoPlayStatus.UNKNOWN

    /**
     * 清晰度提示view
     */
    private var mClarityView: VideoClarityView? = null

    private var mPlayModel: PlayModel? = null

    // 是否正在拖拽进度条
    private var mSeekBarTrackingTouch = false

    /**
     * Messages sent here are delivered back to handleMsg through the WeakHandler.IHandler
     * implementation.
     */
    var mHandler: WeakHandler =  WeakHandler(this)
    /**
     * The argument is true only from the non-wifi "continue" button; every other play or tap path
     * passes false.
     */
    var pageViewClickAction: platform.util.action.Action1<Boolean>? = null
    /**
     * Receives the target position and a source label: "progress_bar" from the seek bar, or
     * "slide_right" / "slide_left" from a swipe.
     */
    var seekBarChangedAction: platform.util.action.Action2<Long, String>? = null
    var definitionClickAction: platform.util.action.Action0? = null
    var fullScreenClickAction: platform.util.action.Action0? = null
    var muteClickAction: platform.util.action.Action0? = null
    /**
     * Called with true when the controls become visible and false when they are hidden, so the
     * host can match its own chrome.
     */
    var faceViewVisibleAction: platform.util.action.Action1<Boolean>? = null

    /**
     * Cache for the rotated rewind icon; being weak, it may be cleared under memory pressure, and
     * getFastBitmap then rebuilds it.
     */
    var mWeakReference: WeakReference<Bitmap>? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs : AttributeSet?) : this(context, attrs, 0)

    /**
     * Inflation must come before assignViews and initView, because the lateinit view fields are
     * read by the listeners that initView installs.
     */
    constructor(context: Context, attrs : AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_fullscreen_video_cover_view, this, true)
        assignViews()
        initView()
    }

    private fun assignViews() {
        rlVideoCoverView = findViewById(R.id.rl_cover_view)
        mFaceLayout = findViewById(R.id.cl_face_Layout)
        mFaceLayout = findViewById(R.id.cl_face_Layout) //播放等状态界面
        mVideoLoading = findViewById(R.id.video_loading) // 加载动画
        ivBtnPlayVideo = findViewById(R.id.btn_play_video) // 播放、暂停按钮
        mNoWifiLayout = findViewById(R.id.video_wifi_layout)
        mStatusLayout = findViewById(R.id.cl_status_Layout) //进度条 暂停/静音 全屏 等状态界面
        ivVideoMute = findViewById(R.id.iv_silent_sound) // 静音按钮
        ivBtnFullScreen = findViewById(R.id.iv_full_screen) // 全屏按钮
        sbSeekBar = findViewById(R.id.sb_seek_bar) // 进度条
        tvDefinition = findViewById(R.id.tv_definition) // 清晰度选择按钮
        mNoWifiTipLayout = findViewById(R.id.video_wifi_layout)
        tvNoWifiText = findViewById(R.id.tv_no_wifi_text)
        tvNoWifiPlay = findViewById(R.id.no_wifi_play)
        tvNoWifiTip = findViewById(R.id.tv_no_wifi_tip)
        mFastLaytout = findViewById(R.id.video_gesture_Layout)
        mFastView = findViewById(R.id.video_fast_layout)
        ivFastBtn = findViewById(R.id.video_fast_btn)
        tvFastTime = findViewById(R.id.video_fast_time)
        mFastSeekBar = findViewById(R.id.video_fast_seek_bar)
    }

    fun initView() {
        // Tapping play/pause does not change the icon here; the host is expected to answer by
        // calling setVideoPlayStatus.
        ivBtnPlayVideo.noDoubleClick(rx.functions.Action1<Void> {
            pageViewClickAction?.action(false)
        })

        sbSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Clearing the flag lets onProgressUpdate drive the bar again. Reapplying the
                // current status while PLAYING in full screen sends a fresh delayed hide.
                if (seekBar != null) {
                    mSeekBarTrackingTouch = false
                    seekBarChangedAction?.action(seekBar.progress.toLong(), "progress_bar")
                    // 全屏状态下,3秒后自动隐藏
                    if (isFullScreen) {
                        setVideoPlayStatus(mCurrentStatus)
                    }
                }

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                mSeekBarTrackingTouch = true
                // 全屏状态下，拖动进度条时将正在播放视图保持显示并取消隐藏消息
                if (isFullScreen) {
                    // Without this, a pending hide could fire while the thumb is still being
                    // dragged.
                    mHandler.removeMessages(MSG_HIDE_ALL_VIEW)
                }
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                seekBar?.setProgress(progress)

                // Mirrors every change into the swipe bar, so onStartScroll takes the up-to-date
                // position as its baseline.
                mFastSeekBar.setProgress(progress)
            }
        })

        tvDefinition.noDoubleClick(rx.functions.Action1<Void> {
            definitionClickAction?.action()
        })

        ivBtnFullScreen.noDoubleClick(rx.functions.Action1<Void> {
            fullScreenClickAction?.action()

        })

        ivVideoMute.noDoubleClick(rx.functions.Action1<Void> {
            muteClickAction?.action()
        })

        tvNoWifiPlay.noDoubleClick(rx.functions.Action1<Void> {
            pageViewClickAction?.action(true)
        })

        // Whole-view tap: in full screen it toggles the controls, otherwise it is reported as a
        // page click.
        this.noDoubleClick(rx.functions.Action1<Void> {
            if (isFullScreen) {
                setFullScreenVideoPlayStatus()
            } else {
                pageViewClickAction?.action(false)
            }
        })

        setGestureListener()
    }

    /**
     * While the user drags the seek bar, player updates are ignored, so the thumb does not jump
     * away from the finger.
     */
    fun onProgressUpdate(current: Long, duration: Long) {
        if (!mSeekBarTrackingTouch) {
            // The max of both bars is reset near the start (current under 1000) or when the
            // duration changed. For example, duration 185000 with max 0 sets both to 185000; later
            // ticks with the same duration skip the reset.
            if (current < 1000 || duration.toInt() != sbSeekBar.max) {
                sbSeekBar.max = duration.toInt()
                mFastSeekBar.max = duration.toInt()
            }
            sbSeekBar.progress = current.toInt()
        }
    }

    fun setSilentSoundImage(isMute: Boolean) {
        if (isMute) {
            ivVideoMute.setImageResource(R.drawable.ic_video_mute)
        } else {
            ivVideoMute.setImageResource(R.drawable.ic_video_sound)
        }
    }

    /**
     * 显示不在WIFI网络下toast提醒
     * @param videoSize 当前视频大小
     */
    fun showNoWifiTip(videoSize: String) {
        // Formats the size into the resource text and colours part of it. The span starts 6 +
        // size-length characters before the end and stops 3 before the end. For example, with
        // content length 40 and "12.3MB" (6 chars), the span covers indexes 28 to 37.
        val content = String.format(resources.getText(R.string.video_no_wifi_tip).toString(), videoSize)
        val spannableString = SpannableString(content)
        // 视频尺寸部分文字上色,其他不变
        spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.theme_1)),
                content.length - 6 - videoSize.length,
                content.length - 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvNoWifiTip.text = spannableString
        tvNoWifiTip.visibility = View.VISIBLE
        // Each call posts its own hide, so an earlier call's runnable can hide a tip shown later.
        tvNoWifiTip.postDelayed(object: Runnable {
            override fun run() {
                // 2秒后隐藏
                tvNoWifiTip.visibility = View.GONE
            }
        }, 2 * 1000L)
    }

    /**
     * 非WIFI网络是显示提示布局
     * @param videoSize 当前要播放视频大小
     */
    fun showNoWifiTextView(videoSize: String?) {
        // A null size does nothing. Otherwise the face layer switches to the non-wifi prompt,
        // replacing the loading, play and status views.
        videoSize?.let {
            mFaceLayout.visibility = View.VISIBLE
            mVideoLoading.visibility = View.GONE
            ivBtnPlayVideo.visibility = View.GONE
            mNoWifiLayout.visibility = View.VISIBLE
            mStatusLayout.visibility = View.GONE

            val content = String.format(resources.getText(R.string.video_no_wifi_tip).toString(), videoSize)
            val spannableString = SpannableString(content)
            // 视频尺寸部分文字上色,其他不变
            spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.theme_1)),
                    content.length - 6 - videoSize.length,
                    content.length - 3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mNoWifiTipLayout.visibility = View.VISIBLE
            tvNoWifiText.text = spannableString
        }
    }

    fun setPlayModel(playModel: PlayModel?) {
        mPlayModel = playModel
    }

    fun setFullScreen(pIsFullScreen: Boolean) {
        isFullScreen = pIsFullScreen
        if (isFullScreen) {
            tvDefinition.visibility = View.VISIBLE
            mFastLaytout.visibility = View.VISIBLE
            // The cover layout is added to the clarity view only if that view was already built by
            // addVideoClarityView.
            mClarityView?.addView(rlVideoCoverView) // 全屏后添加清晰度视图

            mPlayModel?.apply {
                tvDefinition.text = VideoController.getDefinitionText(resolution)
            }
        } else {
            tvDefinition.visibility = View.GONE
            mFastLaytout.visibility = View.GONE
            // Leaving full screen reports the controls as visible, and cancelling the pending hide
            // keeps a late message from acting in the inline layout.
            faceViewVisibleAction?.action(true)
            mClarityView?.removeView(rlVideoCoverView) // 取消全屏之前移除清晰度视图
            mHandler.removeMessages(MSG_HIDE_ALL_VIEW)
        }
        //  更新播放器视图状态
        setVideoPlayStatus(mCurrentStatus)
    }

    /**
     * 添加清晰度提示视图
     * @param playModel 视频model
     * @param resolutionTypes 清晰度列表
     * @param videoModel 视频model
     * @param callback 切换清晰度回调
     */
    fun addVideoClarityView(playModel: PlayModel,// 视频model
                                    resolutionTypes: ArrayList<Resolution>, // 清晰度列表
                                    videoModel: com.ss.ttvideoengine.model.VideoModel?, // 视频model
                                    callback: ((Resolution) -> Unit)) { // 切换清晰度回调
        // The clarity view is built once, so the resolution list from the first call is the only
        // one ever added. Later calls only re-show it and replace the selection listener.
        if (mClarityView == null) {
            mClarityView =  VideoClarityView(context)
            mClarityView?.run {
                // 添加到清晰度选择区域视图
                addVideoClarityItem(resolutionTypes, videoModel, playModel.resolution)

                // 添加到当前视图
                mClarityView?.addView(rlVideoCoverView)
            }
        }
        // Positioned against tvDefinition and shown 100 ms later through the view's message queue,
        // not at once.
        mClarityView!!.postDelayed(object: Runnable {
            override fun run() {
                // 显示清晰度选择界面
                mClarityView!!.setViewLoactionLeft(tvDefinition)
                mClarityView!!.showView(true, true)
            }

        }, 100)

        // 监听清晰度选择
        mClarityView?.clarityCheckClickAction = object: Action1<Resolution> {
            override fun action(it: Resolution) {
                // 隐藏
                mClarityView?.showView(false, true)

                // 更新UI
                tvDefinition.text = VideoController.getDefinitionText(it)

                // 回调切换清晰度
                callback.invoke(it)
            }
        }
    }

    /**
     * Hides only in full screen. A message that arrives after leaving full screen is ignored, so
     * it cannot blank the inline controls.
     */
    override fun handleMsg(msg: Message?) {
        if (msg?.what == MSG_HIDE_ALL_VIEW && isFullScreen) {
            mFaceLayout.visibility = View.GONE
            mStatusLayout.visibility = View.GONE
            mClarityView?.showView(false, false)
            faceViewVisibleAction?.action(false)
        }
    }

    /**
     * 设置状态
     * @param status 视频播放状态
     */
    fun setVideoPlayStatus(status: Int) {
        // Each branch sets the complete visibility of the face, loading, play, non-wifi and status
        // views for that state. A status not matched by any branch leaves the views as they are
        // but is still stored below.
        if (status == VideoPlayStatus.UNKNOWN) {
            // 视频未开始状态
            mFaceLayout.visibility = View.VISIBLE
            mVideoLoading.visibility = View.GONE
            ivBtnPlayVideo.visibility = View.VISIBLE
            ivBtnPlayVideo.setImageResource(R.drawable.ic_video_play)
            mNoWifiLayout.visibility = View.GONE
            mStatusLayout.visibility = View.VISIBLE
            sbSeekBar.progress = 0
            faceViewVisibleAction?.action(true)
        } else if (status == VideoPlayStatus.STALLED || status == VideoPlayStatus.PREPARED) {
            // 视频缓冲中
            mFaceLayout.visibility = View.VISIBLE
            mVideoLoading.visibility = View.VISIBLE
            ivBtnPlayVideo.visibility = View.GONE
            mNoWifiLayout.visibility = View.GONE
            mStatusLayout.visibility = View.GONE
            // Buffering hides the status bar, so full screen tells the host the controls are gone.
            if (isFullScreen) {
                faceViewVisibleAction?.action(false)
            }
        } else if (status == VideoPlayStatus.PAUSE) {
            // 视频暂停
            mFaceLayout.visibility = View.VISIBLE
            mVideoLoading.visibility = View.GONE
            mNoWifiLayout.visibility = View.GONE
            ivBtnPlayVideo.visibility = View.VISIBLE
            ivBtnPlayVideo.setImageResource(R.drawable.ic_video_play)
            mStatusLayout.visibility = View.VISIBLE
            if (isFullScreen) {
                // A paused full-screen view keeps its controls, so any pending auto-hide is
                // dropped.
                mHandler.removeMessages(MSG_HIDE_ALL_VIEW)
                faceViewVisibleAction?.action(true)
            }
        } else if (status == VideoPlayStatus.PLAYING) {
            // Only full screen auto-hides. Inline playback removes the face layer entirely but
            // keeps the status bar.
            if (isFullScreen) {
                // 视频播放中,全屏状态下显示暂停按钮
                mFaceLayout.visibility = View.VISIBLE
                mVideoLoading.visibility = View.GONE
                mNoWifiLayout.visibility = View.GONE
                ivBtnPlayVideo.visibility = View.VISIBLE
                ivBtnPlayVideo.setImageResource(R.drawable.ic_video_pause)
                faceViewVisibleAction?.action(true)
                // 移除之前隐藏消息并重新发送一条新的隐藏消息
                mHandler.removeMessages(MSG_HIDE_ALL_VIEW)
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_ALL_VIEW, HIDE_DELAYED_TIME)
            } else {
                mFaceLayout.visibility = View.GONE
                faceViewVisibleAction?.action(true)
            }

            mStatusLayout.visibility = View.VISIBLE
        } else if (status == VideoPlayStatus.STOP) {
            mFaceLayout.visibility = View.VISIBLE
            mVideoLoading.visibility = View.GONE
            // 播放完成
            ivBtnPlayVideo.visibility = View.VISIBLE
            ivBtnPlayVideo.setImageResource(R.drawable.ic_video_play)
            mNoWifiLayout.visibility = View.GONE
            sbSeekBar.progress = 0
            mStatusLayout.visibility = View.VISIBLE
            faceViewVisibleAction?.action(true)
        }

        // Stored last, so setFullScreen, the seek-bar release and the tap toggle can all reapply
        // or branch on the latest state.
        mCurrentStatus = status
    }

    /**
     * 设置全屏状态不同点击事件处理
     */
    private fun setFullScreenVideoPlayStatus() {
        // Tap toggle for full screen. If either layer is hidden, both are shown; otherwise both
        // are hidden. Taps in other states, such as loading or stopped, do nothing.
        if (mCurrentStatus == VideoPlayStatus.PLAYING) {
            if (mFaceLayout.visibility == View.GONE || mStatusLayout.visibility == View.GONE) {
                // 视频正在播放,再次点击整个界面,按钮显示,3秒影藏
                mFaceLayout.visibility = View.VISIBLE
                mVideoLoading.visibility = View.GONE
                mNoWifiLayout.visibility = View.GONE
                ivBtnPlayVideo.visibility = View.VISIBLE
                ivBtnPlayVideo.setImageResource(R.drawable.ic_video_pause)
                mStatusLayout.visibility = View.VISIBLE
                faceViewVisibleAction?.action(true)
                // 移除之前隐藏消息并重新发送一条新的隐藏消息
                mHandler.removeMessages(MSG_HIDE_ALL_VIEW)
                // The auto-hide is rearmed only when revealing during playback; a paused view
                // stays up until tapped.
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_ALL_VIEW, HIDE_DELAYED_TIME)
            } else {
                // 显示状态,点击整个界面后,影藏进度条和按钮
                mFaceLayout.visibility = View.GONE
                mStatusLayout.visibility = View.GONE
                mClarityView?.showView(false, false)
                faceViewVisibleAction?.action(false)
            }
        } else if (mCurrentStatus == VideoPlayStatus.PAUSE) {
            if (mFaceLayout.visibility == View.GONE || mStatusLayout.visibility == View.GONE) {
                // 视频已经暂停,再次点击整个界面,按钮显示
                mFaceLayout.visibility = View.VISIBLE
                mVideoLoading.visibility = View.GONE
                mNoWifiLayout.visibility = View.GONE
                ivBtnPlayVideo.visibility = View.VISIBLE
                ivBtnPlayVideo.setImageResource(R.drawable.ic_video_play)
                mStatusLayout.visibility = View.VISIBLE
                faceViewVisibleAction?.action(true)
                // 移除之前的隐藏消息
                mHandler.removeMessages(MSG_HIDE_ALL_VIEW)
            } else {
                // 显示状态,点击整个界面后,影藏进度条和按钮
                mFaceLayout.visibility = View.GONE
                mStatusLayout.visibility = View.GONE
                faceViewVisibleAction?.action(false)
                mClarityView?.showView(false, false)
            }
        }
    }

    fun setGestureListener() {
        // The listener receives this view as its VideoGestureListener, so detected gestures call
        // back into onSingleTap and the scroll methods below.
        val listener = ViewGestureListener(context, this)
        mViewGestureListener = listener
        mGestureDetector = GestureDetector(context, listener)
        // Long-press detection is turned off.
        mGestureDetector?.setIsLongpressEnabled(false)
    }

    // 返回true不再由页面处理
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // In full screen every event is consumed and super.onTouchEvent is skipped, so the
        // framework's click handling does not run. Taps arrive through onSingleTap instead.
        if (isFullScreen) {
            if (MotionEvent.ACTION_UP == event.action) {
                // Called before the detector sees ACTION_UP, so the swipe position is reported
                // when the finger lifts.
                onEndScroll()
            }
            mGestureDetector?.onTouchEvent(event)
            return true
        } else {
            return super.onTouchEvent(event)
        }
    }

    override fun onSingleTap() {
        // 单击控制暂停播放
        if (isFullScreen) {
            setFullScreenVideoPlayStatus()
        } else {
            pageViewClickAction?.action(false)
        }
    }

    override fun onDoubleTap() {
        pageViewClickAction?.action(false)
    }

    /**
     * Ignored while the real seek bar is being dragged. Otherwise the controls are hidden at once
     * and the swipe panel is shown.
     */
    override fun onHorizontalScroll(deltaX: Float) {
        if (!mSeekBarTrackingTouch) {
            mHandler.sendEmptyMessage(MSG_HIDE_ALL_VIEW)
            mFastView.visibility = View.VISIBLE
            // A swipe across the full screen width moves the position by 2*60*1000 units. For
            // example, width 1080, deltaX 540 and oldProgress 10000 give 10000 + 0.5*120000 =
            // 70000, which is then clamped to 0..max.
            var newFastProgress = oldProgress + deltaX / context.resources.displayMetrics.widthPixels * (2 * 60 * 1000)
            if (deltaX >= 0) {
                ivFastBtn.setImageResource(R.drawable.ic_video_play_fast)
            } else {
                // A leftward swipe uses the same icon rotated 180 degrees.
                ivFastBtn.setImageBitmap(getFastBitmap())
            }
            if (newFastProgress <= 0) {
                newFastProgress = 0f
            } else if (newFastProgress >= mFastSeekBar.max) {
                newFastProgress = mFastSeekBar.max.toFloat()
            }

            mFastSeekBar.progress = newFastProgress.toInt()
            // Shows the swipe target as position/duration, both formatted by DateTimeUtils.
            val time = DateTimeUtils.parseTimeDuration(newFastProgress.toLong()) + "/" + DateTimeUtils.parseTimeDuration(mFastSeekBar.max.toLong())
            tvFastTime.text = time
        }
    }

    override fun onVerticalScroll(percent: Float, direction: Int): Boolean {
        // single not support.
        return true
    }

    override fun onStartScroll(direction: Int) {
        // Snapshots the baseline; deltaX in onHorizontalScroll is measured from this value.
        oldProgress = mFastSeekBar.progress
    }

    override fun onEndScroll() {
        // 滚动模式 1 为水平滑动调整进度
        if (mViewGestureListener?.scrollMode == 1) {
            // The direction label compares the final swipe position to the baseline, so no net
            // movement counts as "slide_left".
            val type: String = if (mFastSeekBar.progress > oldProgress) "slide_right" else "slide_left"
            seekBarChangedAction?.action(mFastSeekBar.progress.toLong(), type)
            mFastView.visibility = View.GONE
        }
    }

    /**
     * Rotates the fast-forward drawable by 180 degrees once, and decodes it again only after the
     * weak cache has been cleared.
     */
    private fun getFastBitmap(): Bitmap? {
        var bitmap: Bitmap? = mWeakReference?.get()
        if (bitmap == null) {
            val bitmap1 = BitmapFactory.decodeResource(context.resources, R.drawable.ic_video_play_fast)
            val matrix = Matrix()
            matrix.postRotate(180f)
            bitmap = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.width, bitmap1.height, matrix, true)
            mWeakReference = WeakReference<Bitmap>(bitmap)
        }
        return bitmap
    }

}
