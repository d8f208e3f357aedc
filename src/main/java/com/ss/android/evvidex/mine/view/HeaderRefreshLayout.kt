/*
 * Wraps SwipeRefreshLayout, tinting its spinner with theme_1, and stops it from taking a gesture
 * once that gesture becomes a mostly horizontal drag past the touch slop. This leaves horizontally
 * scrolling children in charge. ACTION_DOWN records the start point and clears the flag. MOVE
 * checks the drag, and after the flag is set, every later MOVE returns false without asking super.
 * CANCEL also clears the flag.
 */
package com.ss.android.evvidex.mine.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ss.android.evvidex.R

class HeaderRefreshLayout : SwipeRefreshLayout {
    private var needHandleDragDown = false
    private var posX = 0.0f
    private var posY = 0.0f
    /**
     * This is the platform's scaled touch slop in pixels, read once at construction.
     */
    private val touchSlop: Int

    constructor(context: Context) : super(context) {
        setColorSchemeResources(R.color.theme_1)
        this.touchSlop = ViewConfiguration.get(getContext()).scaledTouchSlop
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        setColorSchemeResources(R.color.theme_1)
        this.touchSlop = ViewConfiguration.get(getContext()).scaledTouchSlop
    }

    /**
     * UP does not reset the flag; the next DOWN does.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            val action = event.action
            if (action != MotionEvent.ACTION_DOWN) {
                if (action != MotionEvent.ACTION_MOVE) {
                    if (action == MotionEvent.ACTION_CANCEL) {
                        this.needHandleDragDown = false
                    }
                } else if (this.needHandleDragDown) {
                    // Once a drag is judged horizontal, the rest of that gesture is never
                    // intercepted, so a refresh pull cannot start partway through it.
                    return false
                } else {
                    // A mostly horizontal drag beyond the touch slop is left to the children
                    val x = event.x
                    val y = event.y
                    val startX = this.posX
                    val dx = Math.abs(x - startX)
                    val dy = Math.abs(y - this.posY)
                    val slop = this.touchSlop
                    // For example, take a start of (100,200) and a slop of 24. A move to (130,210)
                    // gives dx 30 and dy 10, so the flag is set. A move to (110,250) gives dx 10,
                    // which is under the slop, so it falls through to super, which may begin a
                    // pull.
                    if (dx > slop.toFloat() && dx > dy) {
                        this.needHandleDragDown = true
                        return false
                    }
                }
            } else {
                this.posX = event.x
                this.posY = event.y
                this.needHandleDragDown = false
            }
            // UP and other actions reach super without changing the flag. DOWN must also reach
            // super so that its own gesture tracking starts.
            return super.onInterceptTouchEvent(event)
        }
        // A null event is never intercepted.
        return false
    }
}
