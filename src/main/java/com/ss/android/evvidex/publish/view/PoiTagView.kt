/*
 * Shows point-of-interest items as a horizontal row of radio tags, followed by a view-more button
 * with a search icon. initView places the base class's tag group and the more button side by side
 * in one horizontal layout. Tag labels come from getRadioButtonText, and updateSelection finds a
 * tag by that same label to check it and report the selection, so both must produce identical
 * text. The more button's click handler is installed each time moreClickAction is assigned.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.view.tagview.HorizontalTagView
import com.ss.android.evvidex.location.PoiItem

import platform.android.extension.noDoubleClick
import platform.util.action.Action0

import rx.functions.Action1

class PoiTagView : HorizontalTagView<PoiItem> {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Each assignment replaces the more button's click handler. The handler runs the current
     * action, if there is one, and then logs the click even when the action is null.
     */
    var moreClickAction: Action0? = null
        set(value) {
            field = value
            moreLayout.noDoubleClick(Action1 {
                value?.action()
                ButtonClickLogHelper.clickPublishRecommendMore()
            })
        }

    private val layout: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
    }
    private val moreLayout: LinearLayout = LinearLayout(context).apply {
        gravity = Gravity.CENTER
        setBackgroundResource(R.drawable.bg_f8f8f8_corner_4dp)
        setPadding(buttonHorizontalPadding, 0, buttonHorizontalPadding, 0)
        orientation = LinearLayout.HORIZONTAL
    }
    private val moreIcon: ImageView = ImageView(context).apply {
        setImageResource(R.drawable.ic_search_767474_12dp)
    }

    private val moreText: TextView = TextView(context).apply {
        setTextColor(resources.getColorStateList(R.color.sl_color_6d6f73_fd2866))
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        text = resources.getString(R.string.view_more)
    }

    override fun isTextBoldWhenSelected(): Boolean = false

    override fun initView() {
        layout.addView(groupRg)
        moreLayout.addView(moreIcon, LinearLayout.LayoutParams(12.dp.toInt(), 12.dp.toInt()).apply {
            setMargins(0, 0, 4.dp.toInt(), 0)
        })
        moreLayout.addView(moreText)
        // The more button wraps its content width (-2), uses the base class's button height, and
        // sits twice the base horizontal margin away from the tag group.
        layout.addView(moreLayout, LinearLayout.LayoutParams(-2, buttonHeight).apply {
            setMargins(horizontalMargin * 2, 0, 0, 0)
        })
        addView(layout)
        horizontalMarginAtSide = 0
    }

    public override fun getRadioButtonText(t: PoiItem): String {
        // Titles over 10 characters are cut to their first 10 plus an ellipsis, so a 14-character
        // title shows as 10 characters and "...". A null title yields an empty string.
        return if ((t.title?.length ?: 0) > 10) {
            t.title?.substring(0, 10) + "..."
        } else {
            t.title ?: ""
        }
    }

    override fun setInitialCheckPos() {

    }

    fun updateSelection(poiItem: PoiItem) {
        val btnText = getRadioButtonText(poiItem)
        // tagViewMap is looked up by the shortened label. An item whose label matches no tag
        // leaves the selection unchanged.
        if (tagViewMap.containsKey(btnText)) {
            val radioButton = tagViewMap[btnText] as RadioButton
            groupRg.check(radioButton.id)
            onTagSelected(radioButton, poiItem)
        }
    }

}
