/*
 * Lists crop ratio cells in a RecyclerView with at most one selected item. A tap on a cell root
 * clears every selected flag, flips the tapped item from its earlier state, redraws the list and
 * reports the item through cropSelectAction. Tapping the selected cell therefore leaves nothing
 * selected. convert binds the label, dims unselected cells and sizes the icon from the item's
 * width and height.
 */
package com.ss.android.evvidex.publish.adjust.panel.rotate

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import platform.android.util.UiUtils
import platform.util.action.Action1

class FilterRatioListAdapter(
    ratios: List<RatioItem>
) : BaseQuickAdapter<RatioItem, BaseViewHolder>(R.layout.layout_filter_crop_ratio_cell, ratios) {

    /**
     * Receives the tapped item after its flag is flipped, so the item may now be unselected.
     */
    var cropSelectAction: Action1<RatioItem>? = null

    init {
        // Fires only for child views registered with addOnClickListener in convert.
        setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.crop_ratio_cell_ll_cl_root
                && position < data.size && position >= 0) {
                val ratioItem = data[position]
                // Read before clearSelect, which would otherwise reset it and stop a second tap
                // from deselecting.
                val selected = ratioItem.selected
                clearSelect()
                ratioItem.selected = !selected
                notifyDataSetChanged()
                cropSelectAction?.action(ratioItem)
            }
        }
    }

    private fun clearSelect() {
        for (item in data) {
            item.selected = false
        }
    }

    override fun convert(helper: BaseViewHolder?, item: RatioItem?) {
        if (item != null && helper != null) {
            helper.setText(R.id.crop_ratio_cell_tv_text, item.ratioString)
                .setAlpha(R.id.crop_ratio_cell_ll_cl_root, if (item.selected) 1f else 0.5f)
                .addOnClickListener(R.id.crop_ratio_cell_ll_cl_root)
            val iconView = helper.getView<View>(R.id.crop_ratio_cell_v_icon)
            val layoutParams = iconView.layoutParams
            // Icon size is the item's dp value converted to pixels and scaled by 1.2; e.g. width
            // 20 becomes 24 dp in pixels.
            layoutParams.width = (UiUtils.dip2Px(mContext, item.width) * 1.2).toInt()
            layoutParams.height = (UiUtils.dip2Px(mContext, item.height) * 1.2).toInt()
            iconView.layoutParams = layoutParams
        }
    }
}
