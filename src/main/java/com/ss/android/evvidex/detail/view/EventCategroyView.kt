/*
 * A dropdown panel that lists category strings two per row in a RecyclerView and slides in from
 * above when data arrives. Each constructor inflates the same layout, binds the child views
 * through assignViews and attaches an adapter whose load-more footer is set to its no-more-data
 * state. setListData groups the strings into rows, hands them to the adapter and then calls
 * showMoreInfo. The cancel button runs hideMoreInfo and then invokes cancelAction. setViewLoction
 * resizes a given parent so that it reaches the bottom of the screen.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.detail.model.EventCategoryListAdapter

import platform.android.extension.findDrawable
import platform.util.action.Action0
import platform.util.action.Action1

class EventCategroyView : FrameLayout {

    private lateinit var mTopTip: TextView
    private lateinit var mAdapter: EventCategoryListAdapter
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mCancel: ImageView

    private var mMaxHeight = 0f

    /**
     * Every constructor must run assignViews right after inflating, because the lateinit views are
     * read straight afterwards when the adapter and the click listener are attached.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.widget_event_categroy_layout, this)
        assignViews()

        mAdapter = EventCategoryListAdapter()
        val loadMoreView = LoadMoreView(context)
        loadMoreView.noMoreDataDesc = "没有更多了～"
        mAdapter.addLoadMoreView(loadMoreView)
        mAdapter.setNoMoreData(true)
        mRecyclerView.adapter = mAdapter
        // The panel starts hiding first, and cancelAction, if set, runs at once while the slide-up
        // animation is still in progress.
        mCancel.setOnClickListener {
            hideMoreInfo()
            cancelAction?.action()
        }
    }

    constructor(context: Context,
                attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_event_categroy_layout, this)
        assignViews()
        mAdapter = EventCategoryListAdapter()
        val loadMoreView = LoadMoreView(context)
        loadMoreView.noMoreDataDesc = "没有更多了～"
        mAdapter.addLoadMoreView(loadMoreView)
        mAdapter.setNoMoreData(true)
        mRecyclerView.adapter = mAdapter
        mCancel.setOnClickListener {
            hideMoreInfo()
            cancelAction?.action()
        }
    }

    fun setItemClick(itemAction: Action1<String>) {
        mAdapter.setCategroyAction(itemAction)
    }

    constructor(context: Context,
                attrs: AttributeSet?,
                defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_event_categroy_layout, this)
        assignViews()
        mAdapter = EventCategoryListAdapter()
        val loadMoreView = LoadMoreView(context)
        loadMoreView.noMoreDataDesc = "没有更多了～"
        mAdapter.addLoadMoreView(loadMoreView)
        mAdapter.setNoMoreData(true)
        mRecyclerView.adapter = mAdapter
        mCancel.setOnClickListener {
            hideMoreInfo()
            cancelAction?.action()
        }
    }

    /**
     * Sets the parent's height to the screen height minus the parent's top edge on screen, so it
     * extends to the bottom. For example, a 1920-pixel screen with the parent's top at 300 gives
     * 1620. The parent must already be laid out for its screen position to be meaningful.
     */
    fun setViewLoction(parentView: View) {
        val parentLoc = IntArray(2)
        parentView.getLocationOnScreen(parentLoc)
        val parentLayoutParams = parentView.layoutParams
        parentLayoutParams.height = context.resources.displayMetrics.heightPixels - parentLoc[1]
        parentView.layoutParams = parentLayoutParams
    }

    private fun assignViews() {
        mCancel = findViewById(R.id.cancel) as ImageView
        mTopTip = findViewById(R.id.top_tip) as TextView
        mRecyclerView = findViewById(R.id.event_list_view) as RecyclerView

        // The quote icon is scaled to 0.8 of the title's text size and keeps its aspect ratio.
        // With 40-pixel text and a 20x30 icon, the ratio is about 0.667, so the bounds become
        // 21x32. Bounds must be set because setCompoundDrawables draws the drawable at its own
        // bounds.
        val icon = findDrawable(R.drawable.ic_quotation_mark_black)
        val ratio = icon.intrinsicWidth * 1f / icon.intrinsicHeight
        icon.setBounds(0, 0, (mTopTip.textSize * ratio * 0.8f).toInt(), (mTopTip.textSize * 0.8f).toInt())
        mTopTip.setCompoundDrawables(icon, null, null, null)
    }

    /**
     * A null list is ignored and the panel stays as it is. An empty list gives the empty range
     * 0..-1, so the adapter is cleared and the panel still slides in.
     */
    fun setListData(categoryList: List<String>?) {
        if (categoryList != null) {
            val itemlist = ArrayList<ArrayList<String>>()
            for (i in 0..(categoryList.size - 1)) {
                // Even indices start a new row and odd ones join the last row, so [a, b, c]
                // becomes [[a, b], [c]].
                if (i % 2 == 0) {
                    val item = ArrayList<String>()
                    item.add(categoryList[i])
                    itemlist.add(item)
                } else {
                    if (itemlist.size > 0) {
                        itemlist.get(itemlist.size - 1).add(categoryList.get(i))
                    }
                }
            }
            mAdapter.setItems(itemlist)
            mAdapter.notifyDataSetChanged()
            showMoreInfo()
        }
    }

    fun showMoreInfo() {
        visibility = View.VISIBLE
        val animationSet = AnimationSet(true)
        /**
         * 创建一个组合动画,都用RELATIVE_TO_SELF
         */
        val btree = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                -1.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f)
        // The translation starts one full height of the view above its place and ends at it,
        // slowing near the end. fillAfter holds the final frame.
        btree.interpolator = DecelerateInterpolator()
        animationSet.addAnimation(btree)
        animationSet.duration = 400
        animationSet.fillAfter = true
        startAnimation(animationSet)
    }

    /**
     * Runs after the cancel button starts hiding the panel. If it is left null, only the hide
     * happens.
     */
    var cancelAction: Action0? = null

    fun hideMoreInfo() {
        // Slides up by its own height over 400 ms, then the view is set to GONE, so it no longer
        // takes touches at its place.
        visibility = View.VISIBLE
        val animationSet = AnimationSet(true)
        /**
         * 创建一个组合动画,都用RELATIVE_TO_SELF
         */
        val btree = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                -1.0f)
        btree.interpolator = DecelerateInterpolator()
        animationSet.addAnimation(btree)
        animationSet.duration = 400
        animationSet.fillAfter = true
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // The view is hidden only if this animation is still the one attached to it. That
                // way a showMoreInfo started during the slide-up is not cut off when the older
                // animation ends.
                if (this@EventCategroyView.animation === animation) {
                    this@EventCategroyView.visibility = View.GONE
                }
            }
        })
        startAnimation(animationSet)
    }
}
