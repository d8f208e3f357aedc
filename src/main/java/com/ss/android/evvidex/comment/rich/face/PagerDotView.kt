/*
 * Shows one dot per page of a ViewPager in a centred horizontal row, with only the dot of the
 * current page enabled. setViewPager rebuilds the dots from the adapter's page count, enables the
 * first one and attaches a page-change listener. The listener's onPageSelected then moves the
 * enabled state to the newly selected page. How an enabled or disabled dot looks comes from the
 * page_dot background.
 */
package com.ss.android.evvidex.comment.rich.face

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.ss.android.evvidex.R
import platform.android.util.UiUtils

class PagerDotView : LinearLayout {
    /** 圆点尺寸*/
    private var mDotSize = UiUtils.dip2Px(context, 6f).toInt()

    /** 边距*/
    private val mDefaultMargin by lazy {
        UiUtils.dip2Px(context, 6f).toInt()
    }
    /** 所有圆点对象*/
    private val mDots = ArrayList<ImageView>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }

    /**
     * Takes a size in dp. It only affects dots built by a later setViewPager call; dots that
     * already exist keep their size.
     */
    fun setDotSize(size: Float) {
        this.mDotSize = UiUtils.dip2Px(context, size).toInt()
    }

    fun setViewPager(pager: ViewPager) {
        val pagerAdapter = pager.adapter
        val count = pagerAdapter?.count ?: 0
        // With no adapter or zero pages nothing happens, so any earlier dots and listener stay as
        // they were.
        if (count > 0) {
            removeAllViews()
            mDots.clear()
            orientation = HORIZONTAL
            gravity = Gravity.CENTER

            for (index in 0..count - 1) {
                var dot = ImageView(context)
                val params = LayoutParams(mDotSize, mDotSize)
                // The margin goes only between dots. For example, 3 pages with 6dp dots give a row
                // 3*6 + 2*6 = 30dp wide.
                if (index != 0) params.leftMargin = mDefaultMargin
                addView(dot, params)
                dot.setBackgroundResource(R.drawable.page_dot)
                mDots.add(dot)
            }
            if (mDots.size > 0) {
                clearSelectState()
                val dot = mDots[0]
                dot.isEnabled = true
            }
            // Removing the listener before adding it keeps repeated calls from registering the
            // same listener twice.
            pager.removeOnPageChangeListener(mOnPageChangeListener)
            pager.addOnPageChangeListener(mOnPageChangeListener)
        }
    }

    private fun clearSelectState() {
        mDots.forEach {
            it.isEnabled = false
        }
    }

    private val mOnPageChangeListener = object: ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            clearSelectState()
            // Skips pages that have no dot, for example when the adapter has grown since
            // setViewPager was called.
            if (position < mDots.size) {
                mDots[position].isEnabled = true
            }
        }

    }
}
