/*
 * Keeps a SwipeRefreshLayout from claiming drags that are mostly horizontal, so a horizontally
 * scrolling child keeps them. The down position is stored, and each move is measured against it
 * rather than against the previous move.
 */
package com.ss.android.evvidex.video.view.playerview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ss.android.evvidex.common.util.LogcatUtils

class HorizontalChildCompatSwipeRefreshLayout : SwipeRefreshLayout {
    private var lastX: Float = 0.0f
    private var lastY: Float = 0.0f

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = ev.x;
                    lastY = ev.y;
                }
                // Example with slop 8: dx 20 and dy 30 give 20 > 15, so the move is not
                // intercepted; dx 20 and dy 50 fall through to the refresh layout's own check.
                MotionEvent.ACTION_MOVE -> {
                    val dx = Math.abs(ev.x - lastX)
                    val dy = Math.abs(ev.y - lastY);
                    val mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
                    when {
                        dx >= mTouchSlop && dx > dy * 0.5 -> {
                            LogcatUtils.e("VideoPlayerView HorizontalChildCompatSwipeRefreshLayout onInterceptTouchEvent: " +
                                    "$dx, $dy, 1")
                            return false
                        }
                        else -> LogcatUtils.e("VideoPlayerView HorizontalChildCompatSwipeRefreshLayout onInterceptTouchEvent: handled!")
                    }
                }
            }
        }

        // Down events always get here as well, so the refresh layout still sees the start of every
        // gesture.
        return super.onInterceptTouchEvent(ev);
    }
}
