/*
 * Builds a full-width white header strip holding one gray text line, whose text callers replace
 * through updateContent. Each of the three constructors runs the same setup in the same order:
 * layout params, dp-based padding, background color, then styling and adding the single TextView
 * child.
 */
package com.ss.android.evvidex.mine.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.evvidex.R

import platform.android.util.UiUtils

class RecentVisitorHeaderView : RelativeLayout {
    /**
     * Created lazily on first access inside a constructor, using the view's own context, so there
     * is exactly one child for updateContent to write to.
     */
    private val contentTv : TextView by lazy { TextView(context) }

    constructor(context : Context) : super(context){
        // Width fills the parent while height wraps the text plus the vertical padding set below.
        layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // dp values are converted to pixels and truncated to Int, giving 17dp left and right and
        // 14dp top and bottom.
        val padding = UiUtils.dip2Px(context, 17.toFloat()).toInt()
        val verticalPadding = UiUtils.dip2Px(context, 14.toFloat()).toInt()
        setBackgroundColor(context.resources.getColor(R.color.white))
        setPadding(padding, verticalPadding, padding, verticalPadding)
        contentTv.setTextColor(context.resources.getColor(R.color.gray_9a))
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        addView(contentTv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Same setup as the one-argument constructor, so a view inflated from XML looks identical; any
     * style change has to be repeated in all three constructors.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val padding = UiUtils.dip2Px(context, 17.toFloat()).toInt()
        val verticalPadding = UiUtils.dip2Px(context, 14.toFloat()).toInt()
        setBackgroundColor(context.resources.getColor(R.color.white))
        setPadding(padding, verticalPadding, padding, verticalPadding)
        contentTv.setTextColor(context.resources.getColor(R.color.gray_9a))
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        addView(contentTv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val padding = UiUtils.dip2Px(context, 17.toFloat()).toInt()
        val verticalPadding = UiUtils.dip2Px(context, 14.toFloat()).toInt()
        setBackgroundColor(context.resources.getColor(R.color.white))
        setPadding(padding, verticalPadding, padding, verticalPadding)
        contentTv.setTextColor(context.resources.getColor(R.color.gray_9a))
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        addView(contentTv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Only replaces the text; colors, size and padding stay as the constructor set them.
     */
    fun updateContent(content : String){
        contentTv.text = content
    }
}
