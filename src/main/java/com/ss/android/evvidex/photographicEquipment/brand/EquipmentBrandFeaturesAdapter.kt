/*
 * Feeds a list of feature strings to EquipmentBrandFeatureItemViewHolder rows.
 */
package com.ss.android.evvidex.photographicEquipment.brand

import android.view.ViewGroup
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder

class EquipmentBrandFeaturesAdapter: BaseRecyclerAdapter<String>() {

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<String> {
        return EquipmentBrandFeatureItemViewHolder.make(parent)
    }

    /**
     * The holder's position is set before setItem, and items[actualPosition] throws if the index
     * is outside the list.
     */
    override fun onBindActualViewHolder(holder: BaseViewHolder<String>, actualPosition: Int) {
        holder.position = actualPosition
        holder.setItem(items[actualPosition])
    }

}
