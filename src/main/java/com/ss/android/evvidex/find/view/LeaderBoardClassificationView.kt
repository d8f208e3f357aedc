/*
 * A horizontal row of equal-width text tabs, one per name, with exactly one tab highlighted once a
 * non-empty list is loaded. initContentView clears all old state, lets addContentView build the
 * tabs, then highlights the requested index. Each tab click first updates the highlight through
 * updateSelectedClassificationTab and then reports the index to tabSelectedChangeListener. An
 * override of addContentView must fill classificationViewList in the same order as
 * classificationList, because selection indexes into it.
 */
package com.ss.android.evvidex.find.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.dp
import platform.util.action.Action1

open class LeaderBoardClassificationView : LinearLayout {

    /**
     * Kept parallel to classificationViewList: entry i names the tab view at index i.
     */
    protected val classificationList: ArrayList<String> = ArrayList()
    protected val classificationViewList: ArrayList<TextView> = ArrayList()

    /**
     * Lazy, so resources are read on first use rather than while the view is being constructed.
     */
    protected val selectedTextColor by lazy { context.resources.getColor(R.color.hongse_4) }
    protected val unSelectedTextColor by lazy { context.resources.getColor(R.color.gray_6d6f73) }
    protected val selectedBgRes by lazy { context.resources.getDrawable(R.drawable.bg_1afc2864_corner_4dp) }
    protected val unSelectedBgRes by lazy { context.resources.getDrawable(R.drawable.bg_f8f8f8_corner_4dp) }

    /**
     * Survives reloads: if initContentView gets an out-of-range index, this previous value is
     * highlighted again.
     */
    protected var selectedIndex = 0

    constructor(context: Context) : super(context){
        orientation = HORIZONTAL
        setPadding(12.dp.toInt(), 0, 12.dp.toInt(), 6.dp.toInt())
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        background = context.resources.getDrawable(R.color.transparent)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        orientation = HORIZONTAL
        setPadding(12.dp.toInt(), 0, 12.dp.toInt(), 6.dp.toInt())
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        background = context.resources.getDrawable(R.color.transparent)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        orientation = HORIZONTAL
        setPadding(12.dp.toInt(), 0, 12.dp.toInt(), 6.dp.toInt())
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        background = context.resources.getDrawable(R.color.transparent)
    }

    var tabSelectedChangeListener: Action1<Int>? = null

    fun initContentView(classificationList: ArrayList<String>, classification: Int = 0) {

        this.classificationList.clear()
        classificationViewList.clear()
        removeAllViews()

        this.classificationList.addAll(classificationList)
        addContentView()

        val listSize = classificationList.size
        // For a three-name list, classification 2 is taken, but 3 or -1 leaves selectedIndex
        // unchanged.
        if (classification in 0 until listSize) {
            selectedIndex = classification
        }
        updateSelectedClassificationTab(selectedIndex)
    }

    protected open fun addContentView() {

        if (classificationList.isEmpty()) {
            return
        }

        classificationList.forEachIndexed { index, classificationName ->
            val tv = TextView(context)
            // A width of 0 with weight 1 splits the row evenly, so four tabs each get a quarter of
            // the space left after padding and margins.
            val tvParams = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            tvParams.let {
                it.rightMargin = 4.dp.toInt()
                it.leftMargin = 4.dp.toInt()
            }
            tv.text = classificationName
            tv.setTextColor(unSelectedTextColor)
            tv.background = unSelectedBgRes
            tv.layoutParams = tvParams
            tv.gravity = Gravity.CENTER
            tv.setPadding(10.dp.toInt(), 7.dp.toInt(), 10.dp.toInt(), 7.dp.toInt())
            // The index is captured per tab, and the highlight changes before the listener hears
            // about it.
            tv.setOnClickListener {
                updateSelectedClassificationTab(index)
                tabSelectedChangeListener?.action(index)
            }
            tv.setTextSize(12f)

            addView(tv)
            classificationViewList.add(tv)
        }

    }


    /**
     * Indexes outside the built tabs are ignored, and clicking the already selected tab just
     * restyles it again.
     */
    fun updateSelectedClassificationTab(index: Int) {
        if (index in 0 until classificationViewList.size) {
            classificationViewList[selectedIndex].setTextColor(unSelectedTextColor)
            classificationViewList[selectedIndex].background = unSelectedBgRes
            selectedIndex = index
            classificationViewList[selectedIndex].setTextColor(selectedTextColor)
            classificationViewList[selectedIndex].background = selectedBgRes
        }
    }

}
