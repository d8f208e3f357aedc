/*
 * Shows filter category tabs as text rows and keeps one of them marked selected after each
 * selection. A row click, or a direct setSelected call, clears every flag, sets the chosen one and
 * redraws all rows. Clicks also report the position and item to filterTabClickAction.
 */
package com.ss.android.evvidex.publish.filter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R

import platform.util.action.Action2

class FilterCategoryTabAdapter(private var tabs: MutableList<FilterCategoryItem>) :
        BaseQuickAdapter<FilterCategoryItem, BaseViewHolder>(R.layout.layout_filter_category_item_text, tabs) {

    var filterTabClickAction: Action2<Int, FilterCategoryItem>? = null

    init {
        this@FilterCategoryTabAdapter.setOnItemClickListener { adapter, view, position ->
            if (position >= 0 && position < data.size) {
                setSelected(position)
                filterTabClickAction?.action(position, data.get(position))
            }
        }
    }

    override fun convert(helper: BaseViewHolder?, item: FilterCategoryItem?) {
        if (helper == null || item == null) return
        val textView = helper.getView<TextView>(R.id.filter_category_item_tv_body)
        textView.setText(item.text)

        textView.setTextColor(if (item.selected) {
            mContext.getResources().getColor(R.color.gray_22)
        } else {
            mContext.getResources().getColor(R.color.gray_a6)
        })
    }

    fun setSelected(position: Int) {
        if (position < 0 || position >= data.size) return

        // The target is read before the loop because the loop variable shadows this name; e.g.
        // with three tabs, setSelected(1) leaves only index 1 true.
        val item = data.get(position)

        for (item in data) {
            item.selected = false
        }

        item.selected = true
        notifyDataSetChanged()
    }

    fun setTabs(tabs: MutableList<FilterCategoryItem>) {
        this.tabs = tabs
        setNewData(tabs)
    }

}
