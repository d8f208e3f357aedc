/*
 * Turns off finger paging until setSwipeEnabled(true) is called. While it is off, both touch hooks
 * return false, so the pager neither takes touches from its children nor scrolls.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * Class: CustomSwipeViewPager
 * Description:
 * 控制ViewPager是否可滑动
 */

class CustomSwipeViewPager : ViewPager {


    /**
     * Starts false, so a newly built pager ignores swipes until it is enabled.
     */
    private var mSwipeEnabled = false
    constructor(context: Context):super(context)
    constructor(context: Context, attrs: AttributeSet?):super(context, attrs)
    fun setSwipeEnabled(enabled: Boolean) {
        mSwipeEnabled = enabled
    }

    /**
     * When disabled, the && stops super from being called, so the ViewPager's drag tracking never
     * sees the event.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return mSwipeEnabled && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return mSwipeEnabled && super.onTouchEvent(ev)
    }
}
