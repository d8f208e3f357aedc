/*
 * Shows a list of filter categories where one row at a time can be selected, keeping selectedIndex
 * in step with each item's isSelected flag. convert paints each row from that flag and registers a
 * click on the row container. The click handling lies outside this adapter; it is expected to call
 * updateSelected, which moves the flag and redraws only the two affected rows.
 */
package com.ss.android.evvidex.video.basics

import android.graphics.Color
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.video.basics.model.BasicsSearchCategoryModel

/**
 * selectedIndex is not applied to the data here, so the caller must set the matching item's
 * isSelected; -1 means no row is selected.
 */
class BasicsPhotoFilterCategoryAdapter(data: ArrayList<BasicsSearchCategoryModel>, var selectedIndex: Int = 0)
    : BaseQuickAdapter<BasicsSearchCategoryModel, BaseViewHolder>(R.layout.item_basics_photo_filter_category, data) {

    override fun convert(helper: BaseViewHolder?, item: BasicsSearchCategoryModel?) {
        if (helper == null || item == null)
            return

        helper.setVisible(R.id.item_category_selected_label, item.isSelected)
        helper.setText(R.id.item_category_text, item.brandName)
        helper.addOnClickListener(R.id.item_category)

        // A selected row gets a white background and an unselected row gets gray_f7, so the
        // selected row stands out.
        val backgroundColor = if (item.isSelected) {
            Color.WHITE
        } else {
            helper.itemView.resources.getColor(R.color.gray_f7)
        }
        helper.getView<RelativeLayout>(R.id.item_category).setBackgroundColor(backgroundColor)
    }

    fun updateSelected(index: Int) {
        val minCount = 0
        val maxCount = data.size - 1
        // An index outside 0..size-1 is ignored, so an empty list never changes.
        if (index < minCount || index > maxCount) {
            return
        }

        // Picking the row that is already selected does nothing. For example, with one header,
        // moving from 0 to 2 notifies adapter positions 1 and 3.
        if (selectedIndex != index) {
            // 清除原来的位置标记
            if (selectedIndex != -1) {
                data[selectedIndex].isSelected = false
                // Adapter positions are shifted by headerLayoutCount because header rows come
                // before the data rows.
                notifyItemChanged(selectedIndex + headerLayoutCount)
            }
            // 更新当前点击的位置
            data[index].isSelected = true
            notifyItemChanged(index + headerLayoutCount)
            selectedIndex = index
        }
    }
}
