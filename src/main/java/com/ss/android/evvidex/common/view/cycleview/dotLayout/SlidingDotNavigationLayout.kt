/*
 * A horizontal RecyclerView that shows one dot per carousel page and highlights the current page.
 * initData builds one model per page with the first one selected, then, after layout, narrows the
 * view so at most showCount dots fit. selectDot moves the selected flag to a new model, rebinds
 * both rows, and scrolls the target to the centre when it sits at or past a visible edge. The
 * scroll listener gives the outermost visible dots a small drawable and the dots just inside them
 * the normal one, so the strip tapers at its ends.
 */
package com.ss.android.evvidex.common.view.cycleview.dotLayout

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.view.recycleview.CenterLayoutManager

/**
 * 轮播图动态切换小点
 */

open class SlidingDotNavigationLayout @JvmOverloads constructor(
    context: Context,
     attrs: AttributeSet? = null,
     defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private val mLayoutManager: CenterLayoutManager
    /**
     * Open so a subclass can supply its own adapter; setDotBigger and setDotSmaller expect its
     * item layout to contain item_content_icon.
     */
    protected open val mAdapter: BaseQuickAdapter<SlidingDotNavigationModel, out BaseViewHolder> = SlidingDotNavigationAdapter()
    /**
     * Position of the dot currently drawn as selected; selectDot clears this one before it marks
     * the new one.
     */
    private var selectedIndex = 0
    /**
     * Maximum number of dots that fit in the view; both the width set in initData and the taper in
     * the scroll listener read it.
     */
    var showCount = 5
    init {
        mLayoutManager = CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        initView()
    }

    protected fun initView() {
        adapter = mAdapter
        layoutManager = mLayoutManager
        addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    var firstIndex = mLayoutManager.findFirstVisibleItemPosition()
                    var lastIndex = mLayoutManager.findLastVisibleItemPosition()

                    // The first visible dot shrinks only when it is not the list's first dot, so
                    // the real start of the list is never tapered; a selected dot is never
                    // resized.
                    if (firstIndex != 0) {
                        val itemFirst = mAdapter.getItem(firstIndex)
                        if (itemFirst != null && !itemFirst.isSelected) {
                            setDotSmaller(firstIndex)
                        }
                    }
                    // The last visible dot shrinks only when the window holds exactly showCount
                    // dots and that dot is not the list's last one.
                    if (lastIndex != mAdapter.data.size - 1 && lastIndex - firstIndex + 1 == showCount) {
                        val itemLast = mAdapter.getItem(lastIndex)
                        if (itemLast != null && !itemLast.isSelected) {
                            setDotSmaller(lastIndex)
                        }
                    }

                    // Example: with showCount 5 and positions 3 to 7 visible, positions 3 and 7
                    // shrink, and positions 4 and 6 get the normal size back.
                    if (showCount >= 3
                        && lastIndex - firstIndex + 1 == showCount) {
                        firstIndex++
                        lastIndex--

                        var itemFirst = mAdapter.getItem(firstIndex)
                        if (itemFirst != null
                                && !itemFirst.isSelected
                        ) {
                            setDotBigger(firstIndex)
                        }

                        var itemLast = mAdapter.getItem(lastIndex)
                        if (itemLast != null
                                && !itemLast.isSelected
                        ) {
                            setDotBigger(lastIndex)
                        }

                    }
                }
            }
        )
    }

    private fun setDotBigger(index: Int) {
        findViewHolderForAdapterPosition(index)?.let {
            if (it is BaseViewHolder) {
                val icon = it.getView<ImageView>(R.id.item_content_icon)
                icon?.let {
                    it.setImageResource(R.drawable.dot_e7e7_width_4dp)
                }
            }
        }
    }

    private fun setDotSmaller(index: Int) {
        findViewHolderForAdapterPosition(index)?.let {
            if (it is BaseViewHolder) {
                val icon = it.getView<ImageView>(R.id.item_content_icon)
                icon?.let {
                    it.setImageResource(R.drawable.dot_e7e7_width_2dp)
                }
            }
        }
    }

    fun initData(dotSize: Int) {
        val list = ArrayList<SlidingDotNavigationModel>()
        for (i in 0 until dotSize) {
            list.add(SlidingDotNavigationModel(i == 0))
        }
        selectedIndex = 0
        mAdapter.setNewData(list)
        // Posted so that it runs after layout, when child 0 has a measured width.
        post(
            object : Runnable {
                override fun run() {
                    if (mAdapter.data.size <= 1) return
                    getChildAt(0)?.let {
                        // Example: 3 dots with showCount 5 gives a width of 3 dot widths; 8 dots
                        // gives 5.
                        val showCount = if (mAdapter.data.size < showCount) mAdapter.data.size else showCount
                        val layoutParams = layoutParams
                        layoutParams.width = it.width * showCount
                        setLayoutParams(layoutParams)
                    }
                }
            }
        )
    }

    fun selectDot(position: Int) {
        val firstIndex = mLayoutManager.findFirstVisibleItemPosition()
        // Only a target at or beyond the first or last visible position triggers the scroll; a
        // target strictly inside the window leaves the scroll position as it is.
        if (position >= mLayoutManager.findLastVisibleItemPosition() || position <= firstIndex) {
            mLayoutManager.smoothScrollToCenter(this, null, position)
        }

        mAdapter.getItem(selectedIndex)?.let {
            it.isSelected = false
        }
        // notifyItemChanged rebinds the row through convert, which resets its drawable to either
        // the selected dot or the normal dot.
        mAdapter.notifyItemChanged(selectedIndex)

        mAdapter.getItem(position)?.let {
            it.isSelected = true
        }
        mAdapter.notifyItemChanged(position)
        selectedIndex = position
    }

    class SlidingDotNavigationModel(var isSelected: Boolean)

    inner class SlidingDotNavigationAdapter :
        BaseQuickAdapter<SlidingDotNavigationModel, BaseViewHolder>(R.layout.item_sliding_dot_navigation) {

        override fun convert(
            helper: BaseViewHolder?,
            item: SlidingDotNavigationModel?
        ) {
            if (item != null) {
                helper?.let {
                    val icon = helper.getView<ImageView>(R.id.item_content_icon)
                    icon?.let {
                        // convert draws only two states; only the scroll listener applies the
                        // small drawable.
                        if (item.isSelected) {
                            icon.setImageResource(R.drawable.dot_navigation_selected)
                        } else {
                            icon.setImageResource(R.drawable.dot_e7e7_width_4dp)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returning false here and in onInterceptTouchEvent keeps the user from dragging the strip, so
     * it moves only when the code scrolls it.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        return false;
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        return false;
    }


}
