/*
 * Moves a floating container in step with a RecyclerView's scrolling, and stops the video once its
 * item leaves the visible range. The constructor registers the detector as a scroll listener. Each
 * state change records the container's current translationY as the base and resets the accumulated
 * dy, and each onScrolled call offsets the container from that base by the negated total. A click
 * instead realigns the container to the face view's screen offset.
 */
package com.ss.android.evvidex.common.video.scrolldetector

import android.view.View
import android.widget.AbsListView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.common.video.tracker.IViewTracker
import com.ss.android.evvidex.common.video.videoController.VideoViewController
import com.ss.android.evvidex.common.video.videoController.ViewAnimator

/**
 * 监听RecyclerView滑动事件的观察者
 */
class RecyclerScrollDetector(
    videoController: VideoViewController,
    recyclerView: RecyclerView,
    faceView: View,
    containerLayout: View,
    positon: Int
) :
    RecyclerView.OnScrollListener(), IScrollDetector {
    var mRecyclerView: RecyclerView
    var mContainerLayout: View
    var mFaceView: View
    var mPositon: Int
    private lateinit var mOriginListener: AbsListView.OnScrollListener
    /**
     * 当前大图的原始y值
     */
    private var mOriginalHeight = 0f

    /**
     * 大图跟随移动时的y值
     */
    private var mMoveDeltaY = 0f

    /**
     * 当前列表状态
     */
    private var mScrollState = SCROLL_STATE_IDLE

    /**
     * 当前正在播放的视图
     */
    private var mViewTracker: IViewTracker? = null
    /**
     * Sum of dy since the last scroll-state change; it is reset there so movement is measured from
     * the recorded base.
     */
    internal var totalDy = 0

    /**
     * 是否还能在滑出屏幕时触发停止播放
     */
    private var mCanTriggerStop = true
    private var mVideoController: VideoViewController


    override fun getView(): View = mRecyclerView

    override fun setTracker(tracker: IViewTracker) {
        mViewTracker = tracker
    }


    override fun onScrollStateChanged(scrollState: Int) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            if (mViewTracker?.context != null) {
                ItemChecker.getNextTrackerView(mRecyclerView, mViewTracker!!)
            }
        }
    }

    /**
     * Forwards the state, then takes the container's translationY as the new base, so later
     * onScrolled offsets start from where it now rests.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_DRAGGING -> mScrollState = SCROLL_STATE_TOUCH_SCROLL
            RecyclerView.SCROLL_STATE_SETTLING -> mScrollState = SCROLL_STATE_FLING
            RecyclerView.SCROLL_STATE_IDLE -> mScrollState = SCROLL_STATE_IDLE
        }
        onScrollStateChanged(mScrollState)
        mOriginalHeight = mContainerLayout.translationY
        totalDy = 0
    }


    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        totalDy += dy
        // Example: a base of 100 and dy of 30 then 20 give totalDy 50, so the container is placed
        // at 100 - 50 = 50.
        mMoveDeltaY = -totalDy.toFloat()
        startMoveFloatContainer(false)
        // Stops once when the item at mPositon falls outside the first..last visible positions;
        // mCanTriggerStop is only cleared here, so later scrolls back in and out do nothing.
        if (mCanTriggerStop && recyclerView.layoutManager is LinearLayoutManager) {
            val layoutManager2 = recyclerView.layoutManager as LinearLayoutManager
            val endPosition1 = layoutManager2.findLastVisibleItemPosition()
            val firstPosition = layoutManager2.findFirstVisibleItemPosition()
            if (mPositon < firstPosition || mPositon > endPosition1) {
                mCanTriggerStop = false
                mVideoController.videoStop()
            }
        }
    }

    /**
     * 移动小窗
     *
     * @param click 是否是点击事件触发
     */
    fun startMoveFloatContainer(click: Boolean) {
        // Does nothing while the container is hidden or gone.
        if (mContainerLayout.visibility != View.VISIBLE) return
        val deltaY: Float = if (click) {
            ViewAnimator.putOn(mContainerLayout).translationY(0F)
            //记录
            val faceViewLocation = IntArray(2)
            val containerLocation = IntArray(2)
            mFaceView.getLocationOnScreen(faceViewLocation)
            mContainerLayout.getLocationOnScreen(containerLocation)
            // The face view's screen y minus the container's screen y becomes both the new base
            // and the target translation.
            val offsetY = faceViewLocation[1] - containerLocation[1]
            mOriginalHeight = offsetY.toFloat()
            offsetY.toFloat()
        } else {
            mMoveDeltaY
        }
        if (!click) {
            ViewAnimator.putOn(mContainerLayout).translationY(deltaY + mOriginalHeight)
        } else {
            ViewAnimator.putOn(mContainerLayout).translationY(deltaY)
        }
    }

    init {
        mVideoController = videoController
        mRecyclerView = recyclerView
        mRecyclerView.addOnScrollListener(this)
        mFaceView = faceView
        mPositon = positon
        mContainerLayout = containerLayout
    }
}
