/*
 * Adapter for the discover category list that tracks one selected index and redraws selection
 * changes through a payload instead of a full rebind.
 */
package com.ss.android.evvidex.circle.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.circle.model.CircleDiscoverCategoryModel
import com.ss.android.evvidex.circle.viewholder.CircleDiscoverCategoryViewHolder

class CircleDiscoverCategoryAdapter : BaseQuickAdapter<CircleDiscoverCategoryModel, CircleDiscoverCategoryViewHolder>(R.layout.item_circle_discover_category) {

    /**
     * This field must match the item whose isSelected is true; setSelectedIndex changes only the
     * field and does not update the data or redraw anything.
     */
    private var selectedIndex = 0

    override fun convert(helper: CircleDiscoverCategoryViewHolder?, item: CircleDiscoverCategoryModel?) {
        helper?.updateWithItem(item)
    }

    /**
     * Example: with selectedIndex 2, select(5) marks only item 5 as selected, notifies positions 5
     * and 2, and then stores 5. Calling select(5) again notifies position 5 just once. An index
     * outside data leaves every item unselected.
     */
    fun select(index: Int) {
        data.forEachIndexed { i, it ->
            it.isSelected = i == index
        }
        if (index == selectedIndex) {
            notifyItemChanged(index, PAYLOAD_SELECTION)
        } else {
            notifyItemChanged(index, PAYLOAD_SELECTION)
            notifyItemChanged(selectedIndex, PAYLOAD_SELECTION)
        }

        selectedIndex = index
    }

    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
    }

    companion object {
        const val PAYLOAD_SELECTION = "payload_selection"
    }
}
