/*
 * Linear layout that hands each touch event to the clickStatus extension instead of the default
 * touch handling.
 */
package com.ss.android.evvidex.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import platform.android.extension.clickStatus

class AlphaLinearLayout: LinearLayout{
    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        clickStatus(event)
        // Returning true claims the whole gesture, so the later move and up events also come here.
        return true
    }
}
