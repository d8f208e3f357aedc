/*
 * Builds a horizontal row of text tabs in a frame, with a small indicator view overlaid at the
 * bottom, and keeps the row in step with a ViewPager. addTabs rebuilds the row and the indicator,
 * then posts a selection of tab 0. Tapping a tab sets the pager's current item, and the pager's
 * onPageSelected callback restyles the tabs and moves the indicator. Indicator moves are posted so
 * they read tab bounds after layout. Taps do nothing until setViewPager has been called.
 */
package com.ss.android.evvidex.publish.circle

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import platform.android.extension.noDoubleClick
import platform.android.util.UiUtils

/**
 * Tab标签栏，与ViewPager联动切换，并在选中项下方显示指示线
 */
class ChildListTabGroupView : FrameLayout {
    constructor(context: Context) : super(context) {
        mContainer.orientation = LinearLayout.HORIZONTAL
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContainer.orientation = LinearLayout.HORIZONTAL
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mContainer.orientation = LinearLayout.HORIZONTAL
    }

    /**
     * Initialized before each constructor body runs, so the bodies can set its orientation. It
     * holds every tab cell, and the indicator sits beside it as a sibling in the frame.
     */
    private var mContainer = LinearLayout(context)
    private var mViewPager: ViewPager? = null
    private val mTextCells = mutableListOf<TextView>()
    private var mLineView: View? = null

    /**
     * Colors are resolved from resources on first use.
     */
    private val mDefaultColor by lazy {
        context.resources.getColor(R.color.gray_9b)
    }
    private val mSelectedColor by lazy {
        context.resources.getColor(R.color.gray_22)
    }

    private val mDefaultSize = 14F
    private val mSelectedSize = 16F

    /**
     * Converted from dip with the application context rather than this view's context.
     */
    private val mCellHeight by lazy {
        UiUtils.dip2Px(EvviDexApplication.instance(), 25f).toInt()
    }
    private val mLineHeight by lazy {
        UiUtils.dip2Px(EvviDexApplication.instance(), 3f).toInt()
    }
    private val mLineWidth by lazy {
        UiUtils.dip2Px(EvviDexApplication.instance(), 16f).toInt()
    }
    private val mTextPadding by lazy {
        UiUtils.dip2Px(EvviDexApplication.instance(), 10f).toInt()
    }

    /**
     * Each call clears the frame, the row and the cell list, so calling it again replaces the old
     * tabs instead of adding to them. With an empty list no cells exist and the posted selection
     * does nothing, but the indicator is still added.
     */
    fun addTabs(tabs: List<String>) {
        removeAllViews()
        mContainer.removeAllViews()
        mTextCells.clear()
        addView(mContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        tabs.forEachIndexed { index, str ->
            addTextView(str, index)
        }
        // Added after the container, so the indicator is drawn on top of the tabs.
        addLineView()

        post {
            // 等布局完成后再选中第一个，保证指示线位置按实际尺寸计算
            updateTextToSelected(0)
        }
    }

    private fun addLineView() {
        val lineView = View(context)
        val params = LayoutParams(mLineWidth, mLineHeight).apply {
            gravity = Gravity.BOTTOM
        }
        lineView.background = context.resources.getDrawable(R.drawable.bg_search_circle_selected_tab_line)
        addView(lineView, params)
        this.mLineView = lineView
    }

    private fun addTextView(text: String, position: Int) {
        TextView(context).apply {
            this.text = text
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, mDefaultSize)
            setTextColor(mDefaultColor)
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            setTypeface(typeface, Typeface.NORMAL)
            setPadding(
                mTextPadding, 0, mTextPadding, mLineHeight
            ) // 底部留出指示线的高度
            // Each cell keeps its own index. The click only changes the pager page; the restyling
            // happens when the pager reports the new page.
            noDoubleClick {
                mViewPager?.currentItem = position
            }
        }.also {
            val params = LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, mCellHeight
            )
            mContainer.addView(it, params)
            mTextCells.add(it)
        }
    }

    private fun updateTextToUnselected(position: Int) {
        // Out-of-range positions are ignored.
        if (position >= 0 && position < mTextCells.size) {
            val tv = mTextCells[position]
            tv.setTextColor(mDefaultColor)
            // Recreating the typeface as NORMAL removes the bold style left by an earlier
            // selection.
            tv.setTypeface(Typeface.create(tv.typeface, Typeface.NORMAL), Typeface.NORMAL)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mDefaultSize)
            // Every reset posts an indicator move. Posted runnables run in order, so the selected
            // tab's move, posted last, wins.
            updateLinePosition(position, 0f)
        }
    }

    /**
     * All tabs are reset first. If the position is invalid, every tab stays unselected and the
     * indicator ends under the last tab.
     */
    private fun updateTextToSelected(position: Int) {
        for (i in 0 until mTextCells.size) {
            updateTextToUnselected(i)
        }

        if (position >= 0 && position < mTextCells.size) {
            val tv = mTextCells[position]
            tv.setTextColor(mSelectedColor)
            tv.setTypeface(tv.typeface, Typeface.BOLD)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mSelectedSize)
            updateLinePosition(position, 0f)
        }
    }

    /**
     * The indicator keeps its width and is centered through margins. For example, a tab spanning
     * 20 to 80 px has its center at 50; with a 48 px line, marginStart is 26 and marginEnd is
     * measuredWidth minus 74.
     */
    private fun updateLinePosition(position: Int, positionOffset: Float) {
        post {
            mLineView?.let {
                if (position >= 0 && position < mTextCells.size) {
                    val tv = mTextCells[position]
                    val params = it.layoutParams as LayoutParams
                    // 中点X的位置
                    val center = (tv.left + tv.right) / 2f
                    val left = (center - mLineWidth / 2f).toInt()
                    val right = mLineWidth + left
                    params.width = right - left
                    params.marginStart = left
                    params.marginEnd = measuredWidth - right
                    it.layoutParams = params
                }
            }
        }
    }

    fun setViewPager(viewPager: ViewPager) {
        mViewPager = viewPager
        // Of the three callbacks, only page selection changes the tabs.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                updateTextToSelected(position)
            }

        })
    }
}
