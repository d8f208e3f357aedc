/*
 * Lays out one inflated TextView per string tag, marks a tag as selected when it is in
 * mSelectedFilterTag, and sends clicks to the listener. A tag view never changes its own selected
 * state, so the listener decides what a click means.
 */
package com.ss.android.evvidex.course.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.publish.circle.CollapseTagView

class CourseTopicFilterTagView: CollapseTagView<String> {
    private var mTagClickListener: OnTopicFilterTagClickListener? = null
    private val mSelectedFilterTag = mutableListOf<String>()

    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    /**
     * Gives the base class no limit on the number of lines.
     */
    override val collapseLineCount: Int get() {
        return Int.MAX_VALUE
    }

    override fun addTagView(tag: String) {
        val tagView = LayoutInflater.from(context).inflate(R.layout.course_topic_filter_tag_view_layout, this, false) as TextView
        tagView.text = tag
        // Selection is read only when the view is created.
        tagView.isSelected = mSelectedFilterTag.contains(tag)
        tagView.setOnClickListener {
            mTagClickListener?.onTopicFilterTagClicked(tag)
        }
        addView(tagView)
    }

    fun setOnTopicFilterTagClickListener(listener: OnTopicFilterTagClickListener?) {
        this.mTagClickListener = listener
    }

    /**
     * Views that already exist are not updated, so call this before the tags are added.
     */
    fun setSelectedTopics(selected: List<String>) {
        mSelectedFilterTag.clear()
        mSelectedFilterTag.addAll(selected)
    }
}
