/*
 * Shows one filter block as a row of tags where at most one tag is selected. Each non-blank tag is
 * inflated from tagResId and kept with its label in mTagViews. A click toggles selectedTag,
 * repaints every tracked view and then forwards the click to tagClickAction. An empty selectedTag
 * means nothing is selected.
 */
package com.ss.android.evvidex.paidCourse

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.publish.circle.CollapseTagView

import java.util.ArrayList

import platform.android.extension.noDoubleClick

class PaidCourseFilterPopupTagView : CollapseTagView<String> {
    private val mTagViews: ArrayList<Pair<String, TextView>> by lazy { ArrayList<Pair<String, TextView>>() }
    /**
     * Holds the label of the selected tag, with "" meaning none is selected.
     */
    var selectedTag: String = ""
    var blockKey: String = ""

    var tagResId: Int = R.layout.layout_paid_course_filter_tag_cell
    var unselectedBgResId: Int = R.drawable.bg_recommend_circle_gray
    var unselectedTextColor: Int =
        EvviDexApplication.instance().resources.getColor(R.color.gray_6d6f73)
    var selectedBgResId: Int = R.drawable.bg_selected_paid_course_tag
    var selectedTextColor: Int =
        EvviDexApplication.instance().resources.getColor(R.color.blue_3f87ff)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Tags are skipped when blank, or when the inflated root is not a TextView. Views are matched
     * by label, so two tags with the same text are highlighted together.
     */
    override fun addTagView(tag: String) {
        if (tag.isBlank()) return
        val textView: TextView?
        val rootViewLocal = LayoutInflater.from(context).inflate(tagResId, this, false)
        textView = (rootViewLocal as? TextView?) ?: return
        textView.text = tag
        addView(textView)
        mTagViews.add(Pair<String,TextView>(tag, textView))
        textView.noDoubleClick {
            // Clicking the selected tag clears it. For example, with "A" selected, a click on "A"
            // gives "" and a click on "B" gives "B".
            selectedTag = if (selectedTag == tag) "" else tag
            updateSelectedStatus()
            tagClickAction?.action(textView, tag)
        }
    }

    fun resetSelectedState() {
        selectedTag = ""
        updateSelectedStatus()
    }

    /**
     * Styles come from the mutable properties, so changing them takes effect only after this runs
     * again.
     */
    fun updateSelectedStatus() {
        mTagViews.forEach {
            if (it.first == selectedTag) {
                it.second.setBackgroundResource(selectedBgResId)
                it.second.setTextColor(selectedTextColor)
            } else {
                it.second.setBackgroundResource(unselectedBgResId)
                it.second.setTextColor(unselectedTextColor)
            }
        }
    }

    override fun onTagsUpdated(tags: ArrayList<String>) {
        super.onTagsUpdated(tags)
        // Applies the selection styling again after the base class rebuilds the tags.
        updateSelectedStatus()
    }

    override val collapseLineCount: Int get() {
        // Returns the largest Int as the line limit.
        return Int.MAX_VALUE
    }
}
