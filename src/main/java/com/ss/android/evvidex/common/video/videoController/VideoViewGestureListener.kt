/*
 * Turns GestureDetector callbacks on a video view into VideoGestureListener calls, splitting the
 * view into left and right halves using the width passed in. onDown resets scrollMode and reports
 * which half the touch began in. The first onScroll of a drag then locks scrollMode to horizontal
 * or vertical by comparing total raw travel from the down event. scrollMode is shared with
 * onSingleTapConfirmed, which only forwards a tap while no scroll has been classified.
 */
package com.ss.android.evvidex.common.video.videoController

import android.view.GestureDetector
import android.view.MotionEvent

import com.ss.android.evvidex.detail.controller.VideoDetailActivity

import platform.http.PageLifecycle

open class VideoViewGestureListener(
        protected val width: Int,
        protected val height: Int,
    protected val pageLifecycle: PageLifecycle,
    protected val listener: VideoGestureListener
    ) : GestureDetector.SimpleOnGestureListener() {

    /**
     * NONE until the first scroll of a gesture; it is reset to NONE on each down event.
     */
    var scrollMode = SCROLL_MODE_NONE

    companion object {
        const val SCROLL_MODE_NONE = 0
        const val SCROLL_MODE_FAST = 1
        const val SCROLL_MODE_VOLUME = 2
        const val SCREEN_LEFT = 0
        const val SCREEN_RIGHT = 1
    }

    override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
        // A tap only counts when no drag axis was locked since the last down.
        if (scrollMode == SCROLL_MODE_NONE) {
            listener.onSingleTap()
            return true
        }
        return super.onSingleTapConfirmed(e)
    }


    override fun onDown(e: MotionEvent?): Boolean {
        e?.let{
            scrollMode = SCROLL_MODE_NONE
            if (it.x < width * 1.0 / 2) {
                listener.onStartScroll(SCREEN_LEFT)
            } else {
                listener.onStartScroll(SCREEN_RIGHT)
            }
            return super.onDown(e)
        }
        return super.onDown(e)

    }

    /**
     * The deltas measure total travel from the gesture's start (e1), not the per-event distance.
     * For example dx=30 and dy=-50 gives volume mode, and a tie also goes to volume.
     */
    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        val deltaX = e2.rawX - e1.rawX
        val deltaY = e2.rawY - e1.rawY

        if (scrollMode == SCROLL_MODE_NONE) {
            scrollMode = if (Math.abs(deltaX) > Math.abs(deltaY)) SCROLL_MODE_FAST else SCROLL_MODE_VOLUME
        }

        when (scrollMode) {
            SCROLL_MODE_FAST -> {
                listener.onHorizontalScroll(deltaX)
                return true
            }
            SCROLL_MODE_VOLUME -> {
                // The percent is travel over view height, so dragging up 200 px on a 1000 px view
                // gives -0.2. Outside VideoDetailActivity this falls through to super.
                if (pageLifecycle is VideoDetailActivity) {
                    when {
                        e1.x < width * 1.0 / 2 -> listener.onVerticalScroll(deltaY / height, SCREEN_LEFT)
                        e1.x > width * 1.0 / 2 -> listener.onVerticalScroll(deltaY / height, SCREEN_RIGHT)
                    }
                    return true
                }
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    /**
     * Double taps are forwarded whatever the scroll state.
     */
    override fun onDoubleTap(e: MotionEvent?): Boolean {
        listener.onDoubleTap()
        return true
    }
}
