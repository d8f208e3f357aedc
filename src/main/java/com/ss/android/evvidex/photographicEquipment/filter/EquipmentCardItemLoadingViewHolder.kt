/*
 * Shows a fixed loading placeholder in the equipment filter list. Its layout is declared by
 * @LayoutResource, and it binds no data from its item.
 */
package com.ss.android.evvidex.photographicEquipment.filter

import android.view.View
import android.view.ViewGroup

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.photographicEquipment.filter.model.EquipmentItemCardModel

@LayoutResource(R.layout.layout_equipment_brand_item_card_loading_view)
class EquipmentCardItemLoadingViewHolder(itemView: View) : BaseViewHolder<EquipmentItemCardModel>(itemView) {

    companion object {

        /**
         * Builds the holder from the view that makeView returns for this class.
         * EquipmentFilterListAdapter uses it for view type -1.
         */
        fun make(parent: ViewGroup?): EquipmentCardItemLoadingViewHolder {
            val view = makeView(EquipmentCardItemLoadingViewHolder::class.java, parent)
            return EquipmentCardItemLoadingViewHolder(view)
        }
    }

    /**
     * No views are looked up here and updateWithItem is empty, so the placeholder never changes
     * between binds.
     */
    override fun init() {

    }

    override fun updateWithItem(item: EquipmentItemCardModel) {

    }
}
