/*
 * Full-screen variant that changes only onScroll. Vertical drags are always reported here, without
 * the parent's VideoDetailActivity check, and every scroll is consumed without calling super.
 */
package com.ss.android.evvidex.common.video.videoController

import android.view.MotionEvent

import platform.http.PageLifecycle

class VideoFullScreenViewGestureListener(width: Int, height: Int, pageLifecycle: PageLifecycle, listener: VideoGestureListener)
    : VideoViewGestureListener(width, height, pageLifecycle, listener) {

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        val deltaX = e2.rawX - e1.rawX
        val deltaY = e2.rawY - e1.rawY

        // The axis is fixed by the first scroll after onDown resets scrollMode, and it holds for
        // the rest of the drag.
        if (scrollMode == SCROLL_MODE_NONE) {
            scrollMode = if (Math.abs(deltaX) > Math.abs(deltaY)) SCROLL_MODE_FAST else SCROLL_MODE_VOLUME
        }

        when (scrollMode) {
            SCROLL_MODE_FAST -> {
                listener.onHorizontalScroll(deltaX)
            }
            SCROLL_MODE_VOLUME -> {
                when {
                    // A drag starting exactly at the horizontal center reports nothing.
                    e1.x < width * 1.0 / 2 -> listener.onVerticalScroll(deltaY / height, SCREEN_LEFT)
                    e1.x > width * 1.0 / 2 -> listener.onVerticalScroll(deltaY / height, SCREEN_RIGHT)
                }
            }
        }
        return true
    }
}
