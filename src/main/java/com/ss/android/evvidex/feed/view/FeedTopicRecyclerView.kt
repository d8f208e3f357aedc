/*
 * A RecyclerView that reports every touch event to an optional listener before handling it
 * normally, so the host can decide whether to block an enclosing ViewPager.
 */
package com.ss.android.evvidex.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class FeedTopicRecyclerView : RecyclerView {

    var onBlockTouchListener: OnBlockTouchListener? = null

    interface OnBlockTouchListener {
        fun blockViewPager(ev: MotionEvent?)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Called even when ev is null; the listener cannot change the result, which comes only
        // from super.
        onBlockTouchListener?.blockViewPager(ev)
        return super.dispatchTouchEvent(ev)
    }
}
