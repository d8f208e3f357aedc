/*
 * Does the same gesture translation as VideoViewGestureListener, but measures halves and scroll
 * percentages against the display metrics from WindowManager instead of a given view size. onDown
 * records the raw down position and resets scrollMode, and onScroll locks the axis on its first
 * call of a drag. onDoubleTap compares its event with that recorded position, using the system
 * double-tap slop, before forwarding. Single taps are forwarded whatever the scroll state, unlike
 * the view-based listener.
 */
package com.ss.android.evvidex.common.video.videoController

import android.content.Context
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.WindowManager

import com.ss.android.evvidex.common.util.LogcatUtils

class ViewGestureListener(pContext: Context, pListener: VideoGestureListener) : GestureDetector.SimpleOnGestureListener() {
    private val listener: VideoGestureListener = pListener
    private val context: Context = pContext

    /**
     * Raw screen position of the last down event; onDoubleTap reads it to measure how far the tap
     * moved.
     */
    private var downX: Float = 0f
    private var downY: Float = 0f
    var scrollMode = SCROLL_MODE_NONE

    companion object {
        const val SCROLL_MODE_NONE = 0
        const val SCROLL_MODE_FAST = 1
        const val SCROLL_MODE_VOLUME = 2
        const val SCREEN_LEFT = 0
        const val SCREEN_RIGHT = 1
    }

    override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
        listener.onSingleTap()
        return true
    }

    override fun onDown(e: MotionEvent?): Boolean {
        e?.let {
            downX = e.rawX
            downY = e.rawY
            scrollMode = SCROLL_MODE_NONE
            // The left or right half is judged against the display width, which is queried again
            // on every event.
            if (e.x < getDeviceWidth(context)*1.0/2) {
                listener.onStartScroll(SCREEN_LEFT)
            } else {
                listener.onStartScroll(SCREEN_RIGHT)
            }
            return super.onDown(e)
        }
        return super.onDown(e)
    }

    /**
     * When either event is null, the call goes to super and nothing is forwarded.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        if (e1 != null && e2 != null) {
            val deltaX = e2.rawX - e1.rawX
            val deltaY = e2.rawY - e1.rawY

            // The axis is chosen once per drag from total travel; on a tie it is vertical.
            if (scrollMode == SCROLL_MODE_NONE) {
                scrollMode = if (Math.abs(deltaX) > Math.abs(deltaY)) SCROLL_MODE_FAST else SCROLL_MODE_VOLUME
            }

            when (scrollMode) {
                SCROLL_MODE_FAST -> {
                    listener.onHorizontalScroll(deltaX)
                    return true
                }
                SCROLL_MODE_VOLUME -> {
                    // The percent is travel over display height, so 300 px up on a 1500 px display
                    // gives -0.2.
                    when {
                        e1.x < getDeviceWidth(context) * 1.0 / 2 -> listener.onVerticalScroll(deltaY / getDeviceHeight(
                            context), SCREEN_LEFT)
                        e1.x > getDeviceWidth(context) * 1.0 / 2 -> listener.onVerticalScroll(deltaY / getDeviceHeight(
                            context), SCREEN_RIGHT)
                    }
                    // Vertical scrolls return false, while horizontal ones return true.
                    return false
                }
            }
            return true
        }
        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    override fun onDoubleTap(e: MotionEvent?): Boolean {
        e?.let {
            val scaledDoubleTapSlop = ViewConfiguration.get(context).scaledDoubleTapSlop
            val deltaX = it.rawX - downX
            val deltaY = it.rawY - downY
            // Squared distances are compared, which avoids a square root. With a slop of 100 and a
            // move of (60, 70), 3600+4900=8500 is below 10000, so the double tap is accepted.
            val canIdentifiedAsDoubleTap = (scaledDoubleTapSlop * scaledDoubleTapSlop) > (deltaX * deltaX + deltaY * deltaY)

            LogcatUtils.e("VideoPlayerView - " +
                    "canIdentifiedAsDoubleTap: " + canIdentifiedAsDoubleTap +
                    " - ScrollMode: "+ scrollMode)
            if (canIdentifiedAsDoubleTap) {
                listener.onDoubleTap()
            }
            // The event is consumed even when the double tap is rejected, so it is never passed to
            // super.
            return true
        }
        return super.onDoubleTap(e)
    }

    /**
     * Reads the default display's metrics on every call, and onScroll can call it twice per event.
     */
    fun getDeviceWidth(context: Context): Int {
        val manager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var outMetrics: DisplayMetrics = DisplayMetrics()
        manager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    fun getDeviceHeight(context: Context): Int {
        val manager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var outMetrics: DisplayMetrics = DisplayMetrics()
        manager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.heightPixels
    }
}
