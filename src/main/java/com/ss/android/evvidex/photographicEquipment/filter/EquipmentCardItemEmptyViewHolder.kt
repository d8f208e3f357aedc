/*
 * Shows a fixed placeholder layout in the equipment filter list for the empty-state entry. It
 * draws nothing from the item it is given.
 */
package com.ss.android.evvidex.photographicEquipment.filter

import android.view.View
import android.view.ViewGroup

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.photographicEquipment.filter.model.EquipmentItemCardModel

@LayoutResource(R.layout.layout_equipment_empty_view)
class EquipmentCardItemEmptyViewHolder(itemView: View) : BaseViewHolder<EquipmentItemCardModel>(itemView) {

    companion object {

        fun make(parent: ViewGroup?): EquipmentCardItemEmptyViewHolder {
            val view = makeView(EquipmentCardItemEmptyViewHolder::class.java, parent)
            return EquipmentCardItemEmptyViewHolder(view)
        }
    }

    /**
     * Both overrides are left empty, so every bind shows the layout exactly as inflated, whatever
     * model it receives.
     */
    override fun init() {

    }

    override fun updateWithItem(item: EquipmentItemCardModel) {

    }
}
