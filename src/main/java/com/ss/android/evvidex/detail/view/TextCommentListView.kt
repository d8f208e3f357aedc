/*
 * Adapts the comment list to sit inside a DetailScrollView: the ListViewTouchHelper made in
 * setScrollView gates touches, while customScrollBy and startFling let the outer view pass
 * vertical scroll and fling on to the list. Positioning calls move the list and then pull the
 * parent DetailScrollView to lastWebResizeHeight, which is read at the moment that parent scroll
 * runs.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.ss.android.evvidex.comment.list.CommentListView
import com.ss.android.evvidex.common.view.scrollview.DetailScrollView
import com.ss.android.evvidex.common.view.scrollview.IDetailListView
import com.ss.android.evvidex.common.view.scrollview.ListViewTouchHelper
import com.ss.android.evvidex.common.view.scrollview.OnScrollBarShowListener

class TextCommentListView : CommentListView, IDetailListView {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // Edge glow never shows, so reaching either end of the list draws no effect inside the
        // outer scroll view.
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    //////////////////////////IDetailListView实现////////////////////////////////////
    private var mHelper: ListViewTouchHelper? = null

    override fun setScrollView(scrollView: DetailScrollView?) {
        // Replaces any earlier helper; until this is called mHelper is null and touches go
        // straight to the list.
        mHelper = ListViewTouchHelper(scrollView, this)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // A null helper or null result falls through to normal handling, true lets the list handle
        // the event, and false returns false without the list seeing it.
        return mHelper?.onTouchEvent(ev)?.let { if (it) super.onTouchEvent(ev) else false } ?: super.onTouchEvent(ev)
    }

    override fun customScrollBy(dy: Int) {
        scrollBy(0, dy)
    }

    override fun startFling(vy: Int): Boolean {
        // A GONE list returns false without flinging; otherwise the result of fling is returned.
        return if (visibility != View.GONE) {
            fling(0, vy)
        } else {
            false
        }
    }

    //列表滚动条显示&隐藏
    private var mScrollBarShowListener: OnScrollBarShowListener? = null
    override fun setOnScrollBarShowListener(listener: OnScrollBarShowListener) {
        mScrollBarShowListener = listener
    }

    //滚到列表第一项
    override fun scrollToFirst() {
        val manager = layoutManager
        if (manager is LinearLayoutManager) {
            manager.scrollToPositionWithOffset(0, 0)
        } else if (manager is StaggeredGridLayoutManager) {
            manager.scrollToPositionWithOffset(0, 0)
        }
    }

    //定位列表时外层DetailScrollView要滚动到的位置
    var lastWebResizeHeight: Int = 0

    //列表定位后，延迟把外层DetailScrollView滚动到lastWebResizeHeight
    override fun scrollToPositionWithOffset(position: Int, offset: Int, delay: Long) {
        super.scrollToPositionWithOffset(position, offset, delay)
        // Scheduled with the same delay passed to super; if the direct parent is not a
        // DetailScrollView, nothing scrolls.
        postDelayed({
            val p = parent
            if (p is DetailScrollView) {
                p.scrollTo(0, lastWebResizeHeight)
            }
        }, delay)
    }

    override fun trySmoothScrollDistance(dx: Int, dy: Int) {
        val p = parent
        if (p is DetailScrollView) {
            p.scrollTo(0, lastWebResizeHeight)
        }
        // The parent moves at once, and the list smooth-scrolls 50 ms later.
        postDelayed({
            smoothScrollBy(dx, dy)
        }, 50L)

    }

    //////////////////////////IDetailListView实现////////////////////////////////////

    //监听资讯列表滚动状态
    override fun onScrolled(dx: Int, dy: Int) {
        // Fires on every scroll callback, whatever dx and dy are.
        mScrollBarShowListener?.onShow()
    }

    override fun onCancelDialog() {
    }

}
