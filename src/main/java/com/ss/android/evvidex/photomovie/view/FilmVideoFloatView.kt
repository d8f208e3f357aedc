/*
 * Shows a full-screen download progress overlay for one content id. It is fed by
 * ProgressChangeEvent posts from the default EventBus, which it joins on attach and leaves on
 * detach. reloadView binds the overlay to a content id and resets it; each matching event then
 * advances the bar, reports finish or failure through IOnProgressFinishListener, and decides
 * whether the close and back-stage buttons show.
 */
package com.ss.android.evvidex.photomovie.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.DecelerateInterpolator

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.eventbus.ProgressChangeEvent
import com.ss.android.evvidex.common.view.PercentageProgressView

import de.greenrobot.event.EventBus

import platform.util.action.Action0

class FilmVideoFloatView(context: Context) : PercentageProgressView(context) {

    /**
     * Set by reloadView; only when true does the back-stage button appear, and then only after the
     * 10-second wait.
     */
    private var isBackStage: Boolean = false
    var onClickClose: Action0? = null
    var onClickBackStag: Action0? = null
    private var onProgressFinishListener: IOnProgressFinishListener? = null
    /**
     * Reset by reloadView on a new content id or by resetStartTime; every event measures against
     * it to decide on the close button.
     */
    private var startTime: Long = System.currentTimeMillis()

    interface IOnProgressFinishListener{
        fun onProgressFinish(isFinish: Boolean)
    }

    init {
        isClickable = true
        setBackgroundResource(R.color.sezhi_8_30)
        ibClose.setOnClickListener {
            onClickClose?.action()
        }
        tvBackStag.setOnClickListener {
            onClickBackStag?.action()
        }
    }

    fun setOnProgressFinishListener(listener: IOnProgressFinishListener) {
        onProgressFinishListener = listener
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Guarded because the view can be attached again after being re-added, and EventBus
        // refuses to register a subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun resetStartTime() {
        startTime = System.currentTimeMillis()
    }

    @SuppressWarnings("unused", "usused")
    fun onEventMainThread(event: ProgressChangeEvent) {
        // Events for other content ids are dropped, so other downloads posting on the bus leave
        // this overlay alone.
        if (mContentId != event.contentId) {
            return
        }
        if (event.isFailure) {
            if (event.isFake){
                setProgressVisible(false)
                removeSelfFromView()
            } else {
                onProgressFinishListener?.onProgressFinish(false)
            }
        } else {
            if (event.Progress == 100) {
                onProgressFinishListener?.onProgressFinish(true)
            }
            // The bar only moves forward: with the bar at 40, an event of 35 is ignored, and a
            // repeated 100 does not rerun the completion step.
            if (event.Progress > mPercentageProgressBar.progress) {
                setProgress(event.Progress)
            }}
        // Checked on every event: with startTime at t, an event at t + 12 s shows close (and
        // back-stage if allowed), while one at t + 5 s hides it.
        if (System.currentTimeMillis() - startTime > 10000) {
            setCloseVisible(true)
            if (isBackStage){
                setBackStagVisible(true)
            }
        } else {
            setCloseVisible(false)

        }
    }

    private var mContentId: String = ""
    public fun reloadView(contentId: String, pIsBackStage: Boolean, tipText: String = "") {
        // Keeping startTime for the same content id means a reload does not restart the 10-second
        // wait.
        if (contentId != mContentId) {
            startTime = System.currentTimeMillis()
        }
        mContentId = contentId
        isBackStage = pIsBackStage
        mPercentageProgressBar.setProgress(0)
        if (tipText.isBlank()) {
            setStateText("正在下载视频...")
        } else {
            setStateText(tipText)
        }
        setCloseVisible(false)
        setBackStagVisible(false)
    }

    private fun setProgress(progress: Int) {
        mPercentageProgressBar.setProgress(progress)
        if (progress == 100) {
            setStateText("视频下载完成")
            setCloseVisible(true);
            // 600 ms after completion the overlay hides and detaches itself, so it must be added
            // to a parent again before it can be shown.
            postDelayed({
                setProgressVisible(false);
                removeSelfFromView()
            }, 600)

        }
    }

    public fun setProgressVisible(isVisible: Boolean) {
        // Returns early when already in the requested state; an INVISIBLE view matches neither
        // test, so it is always switched and animated.
        if (visibility == View.VISIBLE && isVisible || (visibility == View.GONE && !isVisible)) return
        visibility = if (isVisible) View.VISIBLE else View.GONE
        startAnim(isVisible)
    }


    private fun removeSelfFromView() {
        val parentView = parent
        if (parentView is ViewGroup) {
            parentView.removeView(this)
        }
    }

    private fun startAnim(isShowAnim: Boolean) {
        // Fades 0 to 1 when showing and 1 to 0 when hiding; with no fill the alpha resets
        // afterwards, and visibility alone decides what stays shown.
        val alphaAnimation: AlphaAnimation = AlphaAnimation(
                (if (isShowAnim) {
                    0f
                } else {
                    1f
                }), (if (isShowAnim) {
            1f
        } else {
            0f
        }))
        alphaAnimation.interpolator = DecelerateInterpolator(3f)
        alphaAnimation.duration = 600
        alphaAnimation.fillAfter = false
        alphaAnimation.fillBefore = false
        this.startAnimation(alphaAnimation)
    }
}
