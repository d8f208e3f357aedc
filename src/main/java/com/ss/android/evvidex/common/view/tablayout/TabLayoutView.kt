package com.ss.android.evvidex.common.view.tablayout

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.tabs.TabLayout

/**
 * A tab layout whose tabs show the names of a list of [TabModel]s; the selected tab's text is
 * bold, in its own colour and size.
 */
class TabLayoutView : TabLayout {

    private var mNormalColor = 0xFF9B9B9B.toInt()
    private var mSelectedColor = 0xFF222222.toInt()
    private var mNormalTextSize = 14f
    private var mSelectedTextSize = 16f

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Colours (resource ids) of the tab texts, unselected and selected.
     */
    fun setTabTextColor(normalColorRes: Int, selectedColorRes: Int) {
        mNormalColor = ContextCompat.getColor(context, normalColorRes)
        mSelectedColor = ContextCompat.getColor(context, selectedColorRes)
        refreshTabs()
    }

    /**
     * Sizes in sp of the tab texts, unselected and selected.
     */
    fun setTabTextSize(normalSize: Float, selectedSize: Float) {
        mNormalTextSize = normalSize
        mSelectedTextSize = selectedSize
        refreshTabs()
    }

    /**
     * Gives the existing tabs the names of the list and selects the tab at index.
     */
    fun setTitleList(list: List<TabModel>, index: Int) {
        for (i in list.indices) {
            val tab = getTabAt(i) ?: continue
            val textView = TextView(context).apply {
                text = list[i].name
                gravity = Gravity.CENTER
                setSingleLine()
            }
            tab.customView = textView
            if (i == index) {
                tab.select()
            }
        }
        refreshTabs()
    }

    /**
     * Restyles the tabs as they are selected and unselected.
     */
    fun setTabSelectedListener() {
        addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab) {
                styleTab(tab, true)
            }

            override fun onTabUnselected(tab: Tab) {
                styleTab(tab, false)
            }

            override fun onTabReselected(tab: Tab) {
            }
        })
    }

    private fun refreshTabs() {
        for (i in 0 until tabCount) {
            getTabAt(i)?.let { styleTab(it, it.isSelected) }
        }
    }

    private fun styleTab(tab: Tab, selected: Boolean) {
        val textView = tab.customView as? TextView ?: return
        textView.setTextColor(if (selected) mSelectedColor else mNormalColor)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (selected) mSelectedTextSize else mNormalTextSize)
        textView.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
}
