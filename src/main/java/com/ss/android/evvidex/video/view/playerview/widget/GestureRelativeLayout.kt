/*
 * Routes touches inside a RelativeLayout so that horizontal drags over its video player child
 * reach that child first. dispatchTouchEvent records the down position. On each later event it
 * compares the raw screen point with the player's on-screen bounds. Inside those bounds, a move
 * past the slop that is wider than it is tall goes to the player before normal dispatch; outside
 * them, the player is told its scroll has ended.
 */
package com.ss.android.evvidex.video.view.playerview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.video.view.VideoPlayerView

import java.util.Arrays

import platform.android.extension.findViewByIdCompat

class GestureRelativeLayout : RelativeLayout {
    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative value; the start fields hold
     * it until the first ACTION_DOWN arrives.
     */
    private val mEmptyValue = Float.MIN_VALUE
    /**
     * Fixed slop in raw pixels, not scaled by screen density.
     */
    private val mTouchSlop: Int = 10
    private var mStartX = mEmptyValue
    private var mStartY = mEmptyValue

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Looked up on every event; if no child has this id, every event goes straight to normal
        // dispatch.
        val view: View? = this@GestureRelativeLayout.findViewByIdCompat(R.id.video_player_view)
        if (view != null && ev != null) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    mStartX = ev.x
                    mStartY = ev.y
                }
                else -> {
                    val location = IntArray(2)
                    view.getLocationOnScreen(location)
                    LogcatUtils.e("VideoPlayerView - ${Arrays.toString(location)}, ${view.width}, ${view.height} " +
                            "${!(ev.rawX.toInt() in location[0]..(location[0] + view.width) && ev.rawY.toInt() in location[1]..(location[1] + view.height))}")

                    // Horizontal drags inside the player view are handed to the player first
                    when {
                        ev.rawX.toInt() in location[0]..(location[0] + view.width) &&
                                ev.rawY.toInt() in location[1]..(location[1] + view.height) -> {
                            when {
                                // Example: down at (100, 200) and move to (115, 205) give dx 15,
                                // which beats the slop of 10 and dy 5, so the player gets the
                                // event first; if the player returns false, dispatch continues
                                // normally.
                                Math.abs((ev.x - mStartX)) > mTouchSlop || Math.abs(ev.y - mStartY) > mTouchSlop -> {
                                    when {
                                        Math.abs(ev.x - mStartX) > Math.abs(ev.y - mStartY) ->
                                            if (view.dispatchTouchEvent(ev)) {
                                                return true
                                            }
                                    }
                                }
                            }
                            return super.dispatchTouchEvent(ev)
                        }
                    }

                    (view as? VideoPlayerView)?.onEndScroll()
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }
}
