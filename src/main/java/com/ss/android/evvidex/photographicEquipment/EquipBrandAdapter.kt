/*
 * Recycler adapter for equipment brand items, built on a load-more base adapter. It creates
 * EquipBrandHolder instances and binds the item at actualPosition in items.
 */
package com.ss.android.evvidex.photographicEquipment

import android.view.ViewGroup
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.photographicEquipment.model.EquipBrandResult.EquipBrandItem

class EquipBrandAdapter : BaseRecyclerWithLoadMoreAdapter<EquipBrandItem>(){
    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<EquipBrandItem> {
        return EquipBrandHolder.make()
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<EquipBrandItem>, actualPosition: Int) {
        holder.setItem(items[actualPosition])
        // The holder keeps the item index, not the adapter position passed to the base class.
        holder.position = actualPosition
    }
}
