/*
 * Sets a touch listener and a long-click listener on a view so that onPressed fires on a long
 * press, and onReleased fires once when the finger lifts or the gesture is cancelled after that
 * long press.
 */
package com.ss.android.evvidex.publish.controller

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

class EnableLongPress(private val view: View,
                      private val onPressed: () -> Unit,
                      private val onReleased: () -> Unit) {


    /**
     * Set by the long click and cleared after onReleased, so an ordinary tap never triggers
     * onReleased.
     */
    var longClick = false

    init {
        reset()
    }


    /**
     * Replaces any touch and long-click listeners already on the view.
     */
    fun reset() {
        view.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                view.onTouchEvent(event)
                if (MotionEvent.ACTION_UP == event.action || MotionEvent.ACTION_CANCEL == event.action) {
                    if (longClick) {
                        onReleased()
                        longClick = false
                    }
                }
                return false
            }
        })
        view.setOnLongClickListener {
            longClick = true
            onPressed()
            // Returning true consumes the long press.
            true
        }
    }
}
