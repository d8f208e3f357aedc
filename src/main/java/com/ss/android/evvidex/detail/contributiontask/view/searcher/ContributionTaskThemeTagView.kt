/*
 * Lays out theme tags as single-line text views with no limit on collapsed lines, colours each tag
 * by its selection flag, and records each tag with its view in tagViews. Colours and paddings are
 * read from fields when each tag is created, so they must be set before tags are added.
 */
package com.ss.android.evvidex.detail.contributiontask.view.searcher

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.publish.circle.CollapseTagView

class ContributionTaskThemeTagView : CollapseTagView<ContributionTaskThemeModel> {


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        unSelectedTextColor = resources.getColor(R.color.gray_6d6f73)
        //选中的文字颜色
        selectedTextColor = resources.getColor(R.color.hongse_4)
        setPadding(16.getDp().toInt(), 0, 16.getDp().toInt(), 0)
        paddingVertical = 4.getDp().toInt()
        paddingHorizontal = 16.getDp().toInt()
    }

    /** 折叠行数，不限制 */
    override val collapseLineCount: Int get() {
        return Int.MAX_VALUE
    }

    override fun addTagView(tag: ContributionTaskThemeModel) {
        // A theme with an empty name gets no view and no entry in tagViews.
        if (tag.name.isNullOrEmpty()) {
            return
        }
        val tagView = createSingleTag(tag) ?: return
        addView(tagView)
        tagViews.add(Pair(tag, tagView))
        tagView.setOnClickListener {
            // Passes the view together with the model captured when this tag was added.
            tagClickAction?.action(tagView, tag)
        }
    }

    override fun onTagsUpdated(tags: ArrayList<ContributionTaskThemeModel>) {
        // Cleared first so pairs from the previous list do not stay alongside the new ones.
        tagViews.clear()
        super.onTagsUpdated(tags)
    }

    val tagViews by lazy {
        arrayListOf<Pair<ContributionTaskThemeModel, TextView>>()
    }

    var unSelectedTextColor = 0
    var selectedTextColor = 0
    var tagHorizontalPadding = 0
    var tagVerticalPadding = 0
    /**
     * Zero means tags get no background resource.
     */
    var tagBackgroundResId = 0

    private fun createSingleTag(tag: ContributionTaskThemeModel): TextView? {
        val tagView = TextView(context)
        tagView.gravity = Gravity.CENTER
        // The colour is fixed from isSelected at creation, so changing the flag later does not
        // recolour an existing view.
        tagView.setTextColor(if (tag.isSelected) selectedTextColor else unSelectedTextColor)
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        tagView.setPadding(tagHorizontalPadding, tagVerticalPadding, tagHorizontalPadding, tagVerticalPadding)
        if (tagBackgroundResId != 0) {
            tagView.setBackgroundResource(tagBackgroundResId)
        }
        // Long names stay on one line and end in an ellipsis.
        tagView.maxLines = 1
        tagView.ellipsize = TextUtils.TruncateAt.END
        tagView.text = tag.name
        return tagView
    }
}
