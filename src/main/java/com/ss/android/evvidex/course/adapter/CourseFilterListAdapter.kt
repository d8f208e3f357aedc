/*
 * Shows FilterOption titles in course_filter_item_layout and marks at most one as selected:
 * setSelectedFilterOption stores the option and rebinds every row, and convert sets each title
 * view's selected state by comparing its item to the stored one with equals.
 */
package com.ss.android.evvidex.course.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.course.model.FilterOption

class CourseFilterListAdapter(filters: List<FilterOption>) :
        BaseQuickAdapter<FilterOption, BaseViewHolder>(R.layout.course_filter_item_layout, filters) {

    private var mSelectedFilterOption: FilterOption? = null

    override fun convert(holder: BaseViewHolder?, item: FilterOption?) {
        if (holder != null && item != null) {
            holder.setText(R.id.filter_item_name, item.title)
            (holder.getView<View>(R.id.filter_item_name) as TextView).apply {
                isSelected = mSelectedFilterOption == item
            }
        }
    }

    fun setSelectedFilterOption(option: FilterOption) {
        mSelectedFilterOption = option
        notifyDataSetChanged()
    }
}
