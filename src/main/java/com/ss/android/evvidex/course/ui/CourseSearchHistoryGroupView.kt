/*
 * Shows search-history strings as a tag group that collapses to two lines and starts out
 * collapsible. Each non-blank entry becomes a single-line TextView whose click goes to
 * tagClickAction. A separate "more" view calls expand().
 */
package com.ss.android.evvidex.course.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.publish.circle.CollapseTagView
import platform.android.extension.noDoubleClick

class CourseSearchHistoryGroupView: CollapseTagView<String> {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override val collapseLineCount: Int get() {
        return 2
    }

    override var canCollapse: Boolean = true

    override fun addTagView(tag: String) {
        super.addTagView(tag)
        // The base addTagView has already run at this point, even for blank entries that get no
        // view of their own.
        if (tag.isBlank()) {
            return
        }
        // Inflated with attachToRoot false so that addView below adds it. If there is no inflater
        // or the layout's root is not a TextView, the tag is dropped.
        val tagView = mInflater?.inflate(R.layout.lable_3_layout, this, false) as? TextView ?: return
        tagView.maxLines = 1
        tagView.text = tag
        tagView.noDoubleClick {
            tagClickAction?.action(tagView, tag)
        }
        addView(tagView)
    }

    override fun addMoreView() {
        super.addMoreView()
        val moreView = mInflater?.inflate(R.layout.layout_course_search_history_more_view, this, false)
        // The field is assigned before the null check, so a failed inflate leaves moreView null.
        this.moreView = moreView
        moreView ?: return
        moreView.noDoubleClick {
            expand()
        }
        addView(moreView)
    }
}
