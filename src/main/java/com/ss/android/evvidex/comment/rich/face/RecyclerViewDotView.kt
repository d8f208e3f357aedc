/*
 * Shows a row of dots for a RecyclerView, where each dot stands for a group of items. setViewPager
 * works out the dot count from the adapter, rebuilds the dots, enables the first one and attaches
 * a scroll listener. Whenever the scroll state changes, the listener maps the first fully visible
 * item to its group and enables that group's dot. The listener uses the count and itemCount saved
 * by the last setViewPager call.
 */
package com.ss.android.evvidex.comment.rich.face

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import platform.android.util.UiUtils

class RecyclerViewDotView : LinearLayout {
    /** 圆点尺寸*/
    private val mDotSize by lazy {
        UiUtils.dip2Px(context, 6f).toInt()
    }

    /**
     * Items per dot. Nothing in this class changes it from 3.
     */
    private var group = 3
    /** 边距*/
    private val mDefaultMargin by lazy {
        UiUtils.dip2Px(context, 6f).toInt()
    }
    /** 所有圆点对象*/
    private val mDots = ArrayList<ImageView>()
    /**
     * Number of dots. The listener uses count - 1 as the index of the last dot.
     */
    private var count: Int = 0
    private var itemCount = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }

    fun setViewPager(rv: RecyclerView) {
        // An empty adapter gives count 0, which clears the old dots and scroll listener.
        val pagerAdapter = rv.adapter ?: return
        // 每 group 项对应一个圆点，不足一组也算一个
        count = pagerAdapter.itemCount / group + if (pagerAdapter.itemCount % group != 0) 1 else 0
        itemCount = pagerAdapter.itemCount
        // For example, 7 items give 7/3 + 1 = 3 dots, and 6 items give exactly 2.
        if (count > 0) {
            removeAllViews()
            mDots.clear()
            orientation = HORIZONTAL
            gravity = Gravity.CENTER

            for (index in 0..count - 1) {
                val dot = ImageView(context)
                val params = LayoutParams(mDotSize, mDotSize)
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
            rv.removeOnScrollListener(mOnPageChangeListener)
            rv.addOnScrollListener(mOnPageChangeListener)
        } else {
            removeAllViews()
            mDots.clear()
            rv.removeOnScrollListener(mOnPageChangeListener)
        }
    }

    private fun clearSelectState() {
        mDots.forEach {
            it.isEnabled = false
        }
    }

    private val mOnPageChangeListener = object: RecyclerView.OnScrollListener() {
        // This runs only on scroll state changes such as dragging, settling and idle, not on every
        // scrolled pixel.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            // For example, if the first fully visible item is 4, this gives dot 4/3 = 1.
            val position = linearLayoutManager.findFirstCompletelyVisibleItemPosition() / group
            clearSelectState()
            // When at most one group of items remains from the first fully visible item, the last
            // dot is lit. For example, with 7 items and first visible item 5, 7 - 5 = 2 <= 3
            // selects dot 2, although 5/3 = 1.
            if (itemCount - linearLayoutManager.findFirstCompletelyVisibleItemPosition() <= group) {
                mDots[count - 1].isEnabled = true
            } else if (position < mDots.size) {
                mDots[position].isEnabled = true
            }
        }

    }
}
