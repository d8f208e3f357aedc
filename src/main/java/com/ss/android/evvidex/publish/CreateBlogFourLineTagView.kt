/*
 * Lays out tag cells in up to four rows with right gravity. initialView sets the row limit, 5dp
 * padding and the pixel widths that the tag layout works from. For each tag, addCellToLine
 * inflates a clickable text cell and appends it to the row container it is given. A cell's enabled
 * flag comes from the caller.
 */
package com.ss.android.evvidex.publish

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.DataTools

/**
 * 创建标签流式布局
 */
class CreateBlogFourLineTagView : BasePhotoTagsView {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initialView() {

        setMaxLines(4)
        orientation = VERTICAL
        gravity = Gravity.RIGHT

        val padding = DataTools.dip2px(context, 5f)
        setPadding(padding, padding, padding, padding)
        // The values below are given in dp and converted to pixels, so they scale with screen
        // density.
        mRedundantWidth = DataTools.dip2px(context, 32f) // 冗余宽度
        mCharWidth = DataTools.dip2px(context, 12f).toFloat() // 每个字符宽度
        mGapWidth = DataTools.dip2px(context, 8f) // 每个格子空隙宽度
        // Usable row width depends on the full display width, not on this view's measured width.
        // It is the screen width less the width calculateCellWidth returns for a three-space
        // string, and less a further 13dp.
        mLineWidth = this.resources.displayMetrics.widthPixels - calculateCellWidth("   ") - DataTools.dip2px(context, 13f) // 每行可用宽度
    }

    override fun addCellToLine(tag: String, enabled: Boolean, container: ViewGroup): View {
        // Inflated with a null parent, so the layout root's own layout params are dropped and the
        // LinearLayout params built below apply.
        val inflate = LayoutInflater.from(context.applicationContext).inflate(R.layout.layout_edit_blog_common_tag_cell, null)

        val addLabelText = inflate.findViewById<TextView>(R.id.add_label_text)
        addLabelText.text = tag
        addLabelText.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // Passes the tag text to cellClickAction; when no action is set, a click does
                // nothing.
                cellClickAction?.action(tag)
            }
        })
        // A disabled TextView keeps this listener but does not report clicks, so disabled tags are
        // not actionable.
        addLabelText.isEnabled = enabled
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Only a right margin is set, so every cell, including the last in a row, is followed by
        // an mGapWidth gap.
        params.setMargins(0, 0, mGapWidth, 0)
        container.addView(addLabelText, params)

        return addLabelText
    }

}
