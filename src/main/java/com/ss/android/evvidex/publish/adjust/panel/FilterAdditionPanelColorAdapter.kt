/*
 * Binds FilterAdditionPanelColorItem entries to AdjustPanelColorOvalView cells and reports taps on
 * a cell's oval to colorClickAction with the tapped item. A tap does not change the selection;
 * selection changes only through selectIndex.
 */
package com.ss.android.evvidex.publish.adjust.panel

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import platform.util.action.Action1

class FilterAdditionPanelColorAdapter(items: List<FilterAdditionPanelColorItem>) : BaseQuickAdapter<FilterAdditionPanelColorItem, BaseViewHolder>(R.layout.layout_adjust_filter_color_cell, items) {

    var colorClickAction: Action1<FilterAdditionPanelColorItem>? = null

    init {
        setOnItemChildClickListener { adapter, view, position ->
            if (position >= 0 && position < data.size) {
                when(view.id) {
                    R.id.adjust_panel_oval_v_root -> {
                        colorClickAction?.action(data[position])
                    }
                }
            }
        }
    }

    fun selectIndex(index: Int) {
        // An out-of-range index leaves the current selection untouched; otherwise exactly one item
        // ends up selected and every row is rebound.
        if (index >= 0 && index < data.size) {
            for (i in data) {
                i.selected = false
            }
            data[index].selected = true
            notifyDataSetChanged()
        }
    }

    override fun convert(helper: BaseViewHolder?, item: FilterAdditionPanelColorItem?) {
        if (helper == null || item == null) {
            return
        }
        val ovalView = helper.getView<AdjustPanelColorOvalView>(R.id.adjust_panel_oval_v_root)
        ovalView.ovalColor = mContext.resources.getColor(item.colorRes)
        ovalView.ovalSelected = item.selected
        // Registers the oval with the child-click listener set in init; without this, taps would
        // not reach colorClickAction.
        helper.addOnClickListener(R.id.adjust_panel_oval_v_root)
    }
}
