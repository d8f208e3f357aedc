/*
 * A RecyclerView that tells its parent not to intercept touches each time it is asked whether to
 * intercept one, so enclosing scrolling containers leave the gesture to this list.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class ParentDisableInterceptRecyclerView : RecyclerView {

    private var mAlwaysConsumeTouchEvent: Boolean = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setAlwaysConsumeTouchEvent(alwaysConsume: Boolean) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        parent.requestDisallowInterceptTouchEvent(true)
        return super.onInterceptTouchEvent(e)
    }

    /**
     * super always runs, so the list still scrolls normally, and only the returned value is
     * replaced by true while mAlwaysConsumeTouchEvent is set.
     */
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        val onTouchEvent = super.onTouchEvent(e)

        return if (mAlwaysConsumeTouchEvent)
            true
        else
            onTouchEvent
    }
}
