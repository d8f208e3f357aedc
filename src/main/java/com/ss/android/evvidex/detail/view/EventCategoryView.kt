/*
 * A slide-down panel that lists category names in rows of two and passes taps on them on through
 * the adapter. A host sizes the panel's parent with setViewLocation. Then setListData fills the
 * adapter and slides the panel in from above. The cancel button starts the slide back up and calls
 * cancelAction right away, and the view goes GONE when that animation ends. All three constructors
 * do the same setup: inflate the layout, look up the views, size the quote icon and attach an
 * adapter.
 */
package com.ss.android.evvidex.detail.view

import android.app.Activity
import android.content.Context
import android.graphics.Point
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
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.detail.model.EventCategoryListAdapter
import platform.android.extension.findDrawable
import platform.android.extension.findViewByIdCompat
import platform.util.action.Action0
import platform.util.action.Action1

/**
 * Class: EventCategoryView
 * Package: com.ss.android.evvidex.detail.view
 */
class EventCategoryView : FrameLayout {

    private var mMaxHeight: Float = 0.toFloat()

    private lateinit var mCancel: ImageView
    private lateinit var mTopTip: TextView
    private lateinit var mRecyclerView: RecyclerView

    private lateinit var mAdapter: EventCategoryListAdapter

    /**
     * Runs after hideMoreInfo has started, not after the panel is gone.
     */
    var cancelAction: Action0? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.widget_event_category_layout, this)
        assignViews()
        mAdapter = EventCategoryListAdapter()
        // The footer starts with an empty description and in its no-more-data state, so the list
        // is shown as already complete.
        val loadMoreView = LoadMoreView(context)
        loadMoreView.noMoreDataDesc = ""
        mAdapter.addLoadMoreView(loadMoreView)
        mAdapter.setNoMoreData(true)
        mRecyclerView.adapter = mAdapter
        // Slide up first, then tell the host. A null cancelAction only hides the panel.
        mCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                hideMoreInfo()
                if (cancelAction != null) {
                    cancelAction!!.action()
                }
            }
        })

        // 消费点击，避免穿透到下层视图
        this.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

            }
        })
    }

    /**
     * Does the same setup as the one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_event_category_layout, this)
        assignViews()
        mAdapter = EventCategoryListAdapter()
        val loadMoreView = LoadMoreView(context)
        loadMoreView.noMoreDataDesc = ""
        mAdapter.addLoadMoreView(loadMoreView)
        mAdapter.setNoMoreData(true)
        mRecyclerView.adapter = mAdapter
        mCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                hideMoreInfo()
                if (cancelAction != null) {
                    cancelAction!!.action()
                }
            }
        })

        // 消费点击，避免穿透到下层视图
        this.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

            }
        })
    }

    /**
     * Does the same setup again, passing defStyleAttr on to FrameLayout.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_event_category_layout, this)
        assignViews()
        mAdapter = EventCategoryListAdapter()
        val loadMoreView = LoadMoreView(context)
        loadMoreView.noMoreDataDesc = ""
        mAdapter.addLoadMoreView(loadMoreView)
        mAdapter.setNoMoreData(true)
        mRecyclerView.adapter = mAdapter
        mCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                hideMoreInfo()
                if (cancelAction != null) {
                    cancelAction!!.action()
                }
            }
        })

        // 消费点击，避免穿透到下层视图
        this.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

            }
        })
    }

    private fun assignViews() {
        mCancel = findViewByIdCompat(R.id.cancel) as ImageView
        mTopTip = findViewByIdCompat(R.id.top_tip) as TextView
        mRecyclerView = findViewByIdCompat(R.id.event_list_view) as RecyclerView
        //处理掉上面的引号图标
        val drawables = findDrawable(com.ss.android.evvidex.R.drawable.ic_quotation_mark_black)
        // The icon is scaled to 0.8 of the tip's text size and keeps its aspect ratio.
        val wDivideH = drawables.intrinsicWidth * 1.0f / drawables.intrinsicHeight
        // Worked example: with a 40px text size and a 20x30 drawable, the ratio is about 0.667, so
        // the bounds are 21 by 32 pixels.
        drawables.setBounds(0, 0, (mTopTip.textSize * wDivideH * 0.8f).toInt(), (mTopTip.textSize * 0.8f).toInt())
        mTopTip.setCompoundDrawables(drawables, null, null, null)
    }

    /**
     * Replaces the adapter's callback, which is passed the tapped category string.
     */
    fun setItemClick(itemAction: Action1<String>) {
        mAdapter.categoryAction = itemAction
    }

    /**
     * Stretches the parent from its current top on screen down to the bottom of the display.
     */
    fun setViewLocation(parentView: View) {
        val location = IntArray(2)
        parentView.getLocationOnScreen(location)
        val parentLayoutParams = parentView.layoutParams
        // First guess: the display metrics height minus the parent's top. For example, 2200 - 200
        // gives 2000.
        parentLayoutParams.height = resources.displayMetrics.heightPixels - location[1]
        val size = Point()
        if (context is Activity) {
            val wm = (context as Activity).windowManager
            if (wm.defaultDisplay != null) {
                // getRealSize includes the system decor areas. For example, a real height of 2340
                // with the top at 200 gives 2140.
                wm.defaultDisplay.getRealSize(size)
                // A zero height from getRealSize keeps the display metrics guess.
                if (size.y > 0) {
                    parentLayoutParams.height = size.y - location[1]
                }
            }
        }

        // Reassigning the params makes the new height take effect; editing them alone does not.
        parentView.layoutParams = parentLayoutParams
    }

    /**
     * A null categoryList returns before anything changes and does not show the panel. An empty
     * list still shows the panel with no rows.
     */
    fun setListData(categoryList: ArrayList<String>?, categoryScreenList: ArrayList<String>? = null) {
        if (categoryList == null) {
            return
        }
        val itemList = ArrayList<ArrayList<String>>()
        // Even indexes start a new row and odd indexes fill its second slot. For example,
        // ["a","b","c"] becomes [["a","b"],["c"]].
        for (i in categoryList.indices) {
            if (i % 2 == 0) {
                val subList = ArrayList<String>()
                subList.add(categoryList[i])
                itemList.add(subList)
            } else if (itemList.size > 0) {
                itemList[itemList.size - 1].add(categoryList[i])
            }
        }
        // The adapter also gets the flat list, not only the rows.
        mAdapter.categoryNameList = categoryList
        // A null screen list keeps whatever screen list the adapter already holds.
        if (categoryScreenList != null) {
            mAdapter.categoryScreenNameList = categoryScreenList
        }
        mAdapter.setItems(itemList)
        mAdapter.notifyDataSetChanged()
        // Every successful load slides the panel in, even when it is already showing.
        showMoreInfo()
    }

    fun showMoreInfo() {
        this.visibility = View.VISIBLE
        val animationSet = AnimationSet(true)
        // The panel moves from one full height above its place down to its place.
        val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f)
        translateAnimation.interpolator = DecelerateInterpolator()
        animationSet.addAnimation(translateAnimation)
        animationSet.duration = 400
        // fillAfter keeps the panel drawn where the animation ended.
        animationSet.fillAfter = true
        startAnimation(animationSet)
    }

    /**
     * Reverse of showMoreInfo: slides up by its own height over 400 ms, then the view is set to
     * GONE.
     */
    fun hideMoreInfo() {
        // Set to VISIBLE first so the slide up is drawn even if the panel was GONE.
        this.visibility = View.VISIBLE
        val animationSet = AnimationSet(true)
        val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f)
        translateAnimation.interpolator = DecelerateInterpolator()
        animationSet.addAnimation(translateAnimation)
        animationSet.duration = 400
        animationSet.fillAfter = true
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // If another animation, such as a new showMoreInfo, has replaced this one before
                // it ends, the panel is not hidden.
                if (this@EventCategoryView.animation === animation) {
                    this@EventCategoryView.visibility = View.GONE
                }
            }
        })
        startAnimation(animationSet)
    }
}
