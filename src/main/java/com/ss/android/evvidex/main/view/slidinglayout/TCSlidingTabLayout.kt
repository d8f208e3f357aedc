package com.ss.android.evvidex.main.view.slidinglayout

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide

/**
 * A row of text tabs bound to a ViewPager: tapping a tab selects its page, paging selects its tab.
 * Each tab can show a red dot and a small bubble image at its top right.
 */
class TCSlidingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        HorizontalScrollView(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    private val mTabsContainer = LinearLayout(context)
    private var mViewPager: ViewPager? = null
    private var mTextSelectColor = Color.BLACK
    private var mTextUnselectColor = Color.GRAY

    var currentTab: Int = 0
        set(value) {
            field = value
            mViewPager?.currentItem = value
            updateTabSelection(value)
        }

    init {
        isHorizontalScrollBarEnabled = false
        isFillViewport = true
        addView(mTabsContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setViewPager(vp: ViewPager) {
        val adapter = vp.adapter ?: return
        setViewPager(vp, Array(adapter.count) { adapter.getPageTitle(it)?.toString() ?: "" })
    }

    fun setViewPager(vp: ViewPager, titles: Array<out String?>) {
        mViewPager?.removeOnPageChangeListener(this)
        mViewPager = vp
        vp.addOnPageChangeListener(this)
        mTabsContainer.removeAllViews()
        titles.forEachIndexed { position, title -> mTabsContainer.addView(newTab(position, title ?: "")) }
        currentTab = vp.currentItem
    }

    private fun newTab(position: Int, title: String): View {
        val tab = FrameLayout(context)
        val pad = dp(10f)
        tab.setPadding(pad, 0, pad, 0)
        val titleView = TextView(context)
        titleView.text = title
        titleView.gravity = Gravity.CENTER
        tab.addView(titleView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        val dot = View(context)
        dot.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.RED)
        }
        dot.visibility = View.GONE
        tab.addView(dot, FrameLayout.LayoutParams(dp(6f), dp(6f), Gravity.TOP or Gravity.END))
        val bubble = ImageView(context)
        bubble.visibility = View.GONE
        tab.addView(bubble, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp(14f), Gravity.TOP or Gravity.END))
        tab.setOnClickListener { currentTab = position }
        return tab
    }

    private fun tabAt(index: Int): FrameLayout? = mTabsContainer.getChildAt(index) as? FrameLayout

    fun getTitleView(index: Int): TextView = tabAt(index)!!.getChildAt(0) as TextView

    fun showDot(index: Int) {
        tabAt(index)?.getChildAt(1)?.visibility = View.VISIBLE
    }

    fun hideMsg(index: Int) {
        tabAt(index)?.getChildAt(1)?.visibility = View.GONE
    }

    /** Moves the dot of a tab by the given dp from its top right corner. */
    fun setMsgMargin(index: Int, leftPadding: Float, bottomPadding: Float) {
        val dot = tabAt(index)?.getChildAt(1) ?: return
        val lp = dot.layoutParams as FrameLayout.LayoutParams
        lp.rightMargin = -dp(leftPadding)
        lp.topMargin = -dp(bottomPadding)
        dot.layoutParams = lp
    }

    fun showCustomBubble(index: Int, url: String) {
        val bubble = tabAt(index)?.getChildAt(2) as? ImageView ?: return
        bubble.visibility = View.VISIBLE
        Glide.with(context).load(url).into(bubble)
    }

    fun hideCustomBubble(index: Int) {
        tabAt(index)?.getChildAt(2)?.visibility = View.GONE
    }

    fun setTextSelectColor(color: Int) {
        mTextSelectColor = color
        updateTabSelection(currentTab)
    }

    fun setTextUnselectColor(color: Int) {
        mTextUnselectColor = color
        updateTabSelection(currentTab)
    }

    private fun updateTabSelection(position: Int) {
        for (i in 0 until mTabsContainer.childCount) {
            getTitleView(i).setTextColor(if (i == position) mTextSelectColor else mTextUnselectColor)
        }
        tabAt(position)?.let { smoothScrollTo(it.left - (width - it.width) / 2, 0) }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        if (position != currentTab) {
            currentTab = position
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    private fun dp(value: Float): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
}
