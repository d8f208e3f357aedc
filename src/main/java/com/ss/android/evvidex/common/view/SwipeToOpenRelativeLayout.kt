/*
 * Watches touches on this layout through a GestureDetector and reports a mostly vertical upward
 * swipe to the listener, either as a scroll step or as a fling. Both touch hooks feed events to
 * the same detector, the inner listener decides, and mSwipeReported, cleared on each down, makes
 * the callback fire at most once per gesture.
 */
package com.ss.android.evvidex.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.RelativeLayout

import com.ss.android.evvidex.common.applog.LogUtil

/**
 * 能检测上滑手势的RelativeLayout，手势结束后回调SwipeListener
 */
class SwipeToOpenRelativeLayout : RelativeLayout {

    private var mGestureDetector = GestureDetector(context, SwipeGestureListener())
    private var mSwipeListener: SwipeListener? = null
    /**
     * Both thresholds come from the device's ViewConfiguration in every constructor, scaled to
     * screen density.
     */
    private var mMinDistanceY = 0
    private var mMinVelocityY = 0
    private var mSwipeReported = false

    constructor(context: Context) : super(context) {
        mMinDistanceY = ViewConfiguration.get(context).scaledTouchSlop
        mMinVelocityY = ViewConfiguration.get(context).scaledMinimumFlingVelocity
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mMinDistanceY = ViewConfiguration.get(context).scaledTouchSlop
        mMinVelocityY = ViewConfiguration.get(context).scaledMinimumFlingVelocity
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mMinDistanceY = ViewConfiguration.get(context).scaledTouchSlop
        mMinVelocityY = ViewConfiguration.get(context).scaledMinimumFlingVelocity
    }

    fun setSwipeListener(swipeListener: SwipeListener?) {
        mSwipeListener = swipeListener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // The down event is not intercepted, because onDown returns the default result; once a
        // scroll or fling qualifies, the detector returns true and the layout takes the rest of
        // the gesture from its children.
        return mGestureDetector.onTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        mGestureDetector.onTouchEvent(event)
        // Returning true keeps this view receiving the rest of any gesture that no child consumed.
        return true
    }

    interface SwipeListener {
        fun onSwipeFinished()
    }

    inner class SwipeGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent?): Boolean {
            // Each gesture reports its swipe once.
            mSwipeReported = false
            return super.onDown(e)
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            LogUtil.i("SwipeGestureListener: distanceX = $distanceX; distanceY = $distanceY")
            // distanceY is the previous y minus the current y, so it is positive when the finger
            // moves up; with a touch slop of 8, a step of distanceX 3 and distanceY 12 passes,
            // while distanceY -12 fails.
            if (distanceY > mMinDistanceY && Math.abs(distanceX) < distanceY && distanceY > 0) {
                // Only the first qualifying step or fling of a gesture calls onSwipeFinished.
                if (!mSwipeReported) {
                    mSwipeReported = true
                    mSwipeListener?.onSwipeFinished()
                }
                return true
            } else {
                return false
            }
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            //必须velocityY小于0，表示是往上滑动
            LogUtil.i("SwipeGestureListener: velocityX = ${velocityX}; velocityY = ${velocityY}")
            // With a minimum of 50, velocityY -2000 and velocityX 500 pass, while velocityX 2500
            // fails because the motion is mostly sideways.
            if (Math.abs(velocityY) > mMinVelocityY && velocityY < 0 && Math.abs(velocityX) < Math.abs(velocityY)) {
                if (!mSwipeReported) {
                    mSwipeReported = true
                    mSwipeListener?.onSwipeFinished()
                }
                return true
            }
            return super.onFling(e1, e2, velocityX, velocityY)
        }

    }

}
