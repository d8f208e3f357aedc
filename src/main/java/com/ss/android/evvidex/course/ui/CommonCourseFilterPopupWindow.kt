/*
 * Shows a dropdown list of filter options and reports the one the user taps. The adapter is
 * created lazily on first use, either when the popup window is built or when a filter setter is
 * called. At that point it marks the current selection, or the first option if none was chosen. A
 * tap updates `mSelectedFilter`, marks it in the adapter, passes it to the callback and then
 * closes the popup. `filters` refills the constructor list in place and redraws the adapter.
 */
package com.ss.android.evvidex.course.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.course.adapter.CourseFilterListAdapter
import com.ss.android.evvidex.course.model.FilterOption
import com.ss.android.evvidex.course.ui.widget.BaseCourseFilterPopupWindow
import com.ss.android.evvidex.course.ui.widget.TcPopupWindow

class CommonCourseFilterPopupWindow(
    context: Context,
    private val filters: MutableList<FilterOption>,
    private val filterSelectedListener: (FilterOption) -> Unit,
    dismissListener: PopupWindow.OnDismissListener? = null
) : BaseCourseFilterPopupWindow(context, dismissListener),
    BaseQuickAdapter.OnItemClickListener {

    /**
     * Null until `selectedFilter` sets it or the lazy adapter falls back to the first option; it
     * stays null when the list is empty.
     */
    private var mSelectedFilter: FilterOption? = null

    private val mFilterAdapter: CourseFilterListAdapter by lazy {
        CourseFilterListAdapter(filters).apply {
            setOnItemClickListener(this@CommonCourseFilterPopupWindow)
            setEnableLoadMore(false)
            // If `selectedFilter { b }` runs before the adapter exists, `mSelectedFilter` is
            // already `b` when this block runs, so the first-option default is skipped and `b`
            // stays marked.
            if (mSelectedFilter == null) {
                mSelectedFilter = filters.firstOrNull()
            }
            mSelectedFilter?.let {
                setSelectedFilterOption(it)
            }
        }
    }

    /**
     * Reading `mFilterAdapter` here is what builds the adapter the first time the popup is shown.
     */
    override fun initPopupWindow(): TcPopupWindow {
        return TcPopupWindow.build {
            context { this@CommonCourseFilterPopupWindow.context }
            layoutResId { R.layout.course_filter_popup_layout }
            bgDrawable { ColorDrawable(Color.WHITE) }
            width { ViewGroup.LayoutParams.MATCH_PARENT }
            height { ViewGroup.LayoutParams.WRAP_CONTENT }
            focusable { true }
            outsideTouchable { true }
            dismissListener { this@CommonCourseFilterPopupWindow.dismissListener }
        }.apply {
            // The safe call means the list gets no adapter when the view lookup returns null.
            getItemView<RecyclerView>(R.id.courser_filter_item_list)?.run {
                this.adapter = mFilterAdapter
            }
        }
    }

    // 同 BaseQuickAdapter.OnItemClickListener
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Clicks are handled only when they come from a `CourseFilterListAdapter`. The callback
        // sees the new selection only after the adapter has marked it, and the popup closes last.
        adapter?.let {
            (it as? CourseFilterListAdapter)?.also { mFilterAdapter ->
                mSelectedFilter = mFilterAdapter.getItem(position)
                mFilterAdapter.setSelectedFilterOption(mSelectedFilter!!)
                filterSelectedListener(mSelectedFilter!!)
                dismiss()
            }
        }
    }

    /**
     * The lambda runs with this popup as receiver, and `apply` returns the popup so calls can be
     * chained.
     */
    fun filters(options: CommonCourseFilterPopupWindow.() -> List<FilterOption>): CommonCourseFilterPopupWindow = apply {
        filters.clear()
        filters.addAll(options())
        mFilterAdapter.notifyDataSetChanged()
    }

    /**
     * This returns Unit, so unlike `filters` it cannot be chained.
     */
    fun selectedFilter(filter: CommonCourseFilterPopupWindow.() -> FilterOption) {
        mSelectedFilter = filter()
        mFilterAdapter.setSelectedFilterOption(mSelectedFilter!!)
    }
}
