/*
 * Gives the view's touch delegate the first chance at every touch event, and falls back to normal
 * FrameLayout dispatch only when the delegate declines it.
 */
package com.ss.android.evvidex.application

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class ForceTouchDelegateRootLayout : FrameLayout{
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * By default a delegate is consulted only in onTouchEvent, after children decline. Here it
     * runs before any child sees the event.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        touchDelegate?.let {
            if (it.onTouchEvent(event))
                return true
        }

        return super.dispatchTouchEvent(event)
    }
}
