/*
 * Binds each equipment parameter's key and value into the title and content text views of the
 * equip_parameter_item row layout.
 */
package com.ss.android.evvidex.photographicEquipment

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.photographicEquipment.model.EquipParameterModel.EquipParameterItem

class EquipParameterAdapter : BaseQuickAdapter<EquipParameterItem, BaseViewHolder>(R.layout.equip_parameter_item) {

    override fun convert(holder: BaseViewHolder?, equip: EquipParameterItem?) {
        // If the holder or the item is null, nothing is set, so the row keeps whatever text it
        // already had.
        holder?.let {
            equip?.let {
                holder.getView<TextView>(R.id.equip_parameter_item_title)?.text = equip.key
                holder.getView<TextView>(R.id.equip_parameter_item_content)?.text = equip.value
            }
        }
    }
}
