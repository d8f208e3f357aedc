/*
 * Shows event categories as single-line tag chips and lets the user select one. addTagView turns
 * each usable model into a TextView and records the model and view as a pair. A click stores the
 * model in selectedCategory, restyles every chip through updateSelectedStatus and forwards the
 * click to tagClickAction. onTagsUpdated drops the old pairs before the base class rebuilds, then
 * reapplies the selection styling. For contribution tasks the tags collapse after two lines.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.feed.model.EventInfoModel.EventCategoryModel
import com.ss.android.evvidex.publish.circle.CollapseTagView

import java.util.ArrayList

import kotlin.Pair

import platform.util.action.Action0
import platform.util.action.Action2

class EventCategoryTagView : CollapseTagView<EventCategoryModel> {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The collapseLineCount getter reads this on every access, so a change takes effect the next
     * time that count is read.
     */
    var isContributionTask = false

    override val collapseLineCount: Int get() {
        //投稿任务最多显示两行，其余不收起
        return if (isContributionTask) 2 else Int.MAX_VALUE
    }

    /**
     * updateSelectedStatus is the only place that applies these four style fields. New chips start
     * with hardcoded values that match the unselected defaults.
     */
    var unSelectedBgResId = R.drawable.bg_f8f8f8_corner_12dp
    var unSelectedTextColor = resources.getColor(R.color.gray_6d6f73)

    var selectedBgResId = R.drawable.bg_edf4ff_corner_12dp
    var selectedTextColor = resources.getColor(R.color.blue_3f87ff)

    /**
     * Compared with equals against each chip's model; when this is null, every chip is styled as
     * unselected.
     */
    var selectedCategory: EventCategoryModel? = null

    var moreClickAction: Action0? = null

    /**
     * Keeps each chip next to its model so that updateSelectedStatus can restyle all chips in one
     * pass.
     */
    private val tagViews by lazy { ArrayList<Pair<EventCategoryModel, TextView>>() }

    override fun addTagView(tag: EventCategoryModel) {
        // Tags with a null or empty name or screenName are skipped entirely, so they get no chip
        // and cannot be selected. The chip shows screenName.
        if (tag.name.isNullOrEmpty().not() && tag.screenName.isNullOrEmpty().not()) {
            createSingleTag(tag.screenName!!)?.also {
                addView(it)
                tagViews.add(Pair(tag, it))
                it.setOnClickListener {
                    selectedCategory = tag
                    updateSelectedStatus()
                    tagClickAction?.action(it, tag)
                }
            }
        }
    }

    /**
     * Builds a chip 22dp tall with 12dp side padding and 12dp text, kept to one line with an
     * ellipsis at the end; it never returns null despite the nullable return type.
     */
    fun createSingleTag(text: String): TextView? {
        return TextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 22.getDp().toInt())
            setBackgroundResource(R.drawable.bg_f8f8f8_corner_12dp)
            gravity = Gravity.CENTER
            setPadding(12.getDp().toInt(), 0, 12.getDp().toInt(), 0)
            setTextColor(context.resources.getColor(R.color.gray_6d6f73))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setText(text)
        }
    }

    fun updateSelectedStatus() {
        for (tagView in tagViews) {
            if (selectedCategory != null && selectedCategory == tagView.first) {
                tagView.second.setBackgroundResource(selectedBgResId)
                tagView.second.setTextColor(selectedTextColor)
            } else {
                tagView.second.setBackgroundResource(unSelectedBgResId)
                tagView.second.setTextColor(unSelectedTextColor)
            }
        }
    }

    /**
     * Clearing before super drops the pairs left from the previous tag set. The final call styles
     * the chips added during the rebuild and restores the highlight when selectedCategory equals
     * one of the new models.
     */
    override fun onTagsUpdated(tags: ArrayList<EventCategoryModel>) {
        tagViews.clear()
        super.onTagsUpdated(tags)
        updateSelectedStatus()
    }
}
