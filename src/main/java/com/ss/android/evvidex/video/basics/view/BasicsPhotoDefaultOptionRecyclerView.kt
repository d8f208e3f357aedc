/*
 * Provides a RecyclerView that decides, during each touch gesture, whether the view two levels up
 * may intercept it, based on which axis the finger has moved farther along since the down event;
 * the list itself still receives every event.
 */
package com.ss.android.evvidex.video.basics.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView

class BasicsPhotoDefaultOptionRecyclerView : RecyclerView {
    private var lastX = 0f
    private var lastY = 0f
    private var offsetX = 0f
    private var offsetY = 0f

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}

    // Mostly horizontal drags stop the grandparent from intercepting touches; vertical ones let it intercept again.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val configuration = ViewConfiguration.get(context)
        val touchSlop = configuration.scaledTouchSlop
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = ev.rawX
                lastY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                // Offsets are measured from the down point rather than from the previous move, so
                // the choice reflects the whole drag; for example, 30px across and 10px down with
                // a slop of 8 locks out the grandparent, and equal offsets let it intercept.
                offsetX = Math.abs(ev.rawX - lastX)
                offsetY = Math.abs(ev.rawY - lastY)
                if (offsetX > touchSlop || offsetY > touchSlop) {
                    if (offsetX > offsetY) {
                        parent?.parent?.requestDisallowInterceptTouchEvent(true)
                    } else {
                        parent?.parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
