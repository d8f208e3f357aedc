/*
 * Supplies the horizontal feature-tag list inside each equipment card. Every position uses the
 * same holder type, and its String item comes straight from items.
 */
package com.ss.android.evvidex.photographicEquipment.filter

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder

class EquipmentFeaturesAdapter : BaseRecyclerAdapter<String>() {

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<String> {
        return EquipmentFeatureItemViewHolder.make(parent)
    }

    /**
     * Sets the position before setItem, so the holder already knows its index while it binds that
     * string.
     */
    override fun onBindActualViewHolder(holder: BaseViewHolder<String>, actualPosition: Int) {
        holder.position = actualPosition
        holder.setItem(items[actualPosition])
    }
}
