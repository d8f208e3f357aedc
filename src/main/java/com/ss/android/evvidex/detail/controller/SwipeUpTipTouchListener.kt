/*
 * Stateless shared listener; because it hides the touched view itself, it only works when set on
 * the tip view.
 */
package com.ss.android.evvidex.detail.controller

import android.view.MotionEvent
import android.view.View

/**
 * 触摸后隐藏上滑提示
 */
object SwipeUpTipTouchListener : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        v.visibility = View.GONE
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false
    }
}
