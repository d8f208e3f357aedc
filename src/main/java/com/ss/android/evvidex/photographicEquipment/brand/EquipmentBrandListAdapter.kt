/*
 * A grid adapter that creates brand equipment card holders and binds one EquipmentItemCardModel to
 * each position. A tap on a card is passed on through the adapter's own itemClickAction, which the
 * owning fragment sets.
 */
package com.ss.android.evvidex.photographicEquipment.brand

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.photographicEquipment.filter.model.EquipmentItemCardModel

import platform.util.action.Action1

class EquipmentBrandListAdapter : BaseRecyclerWithLoadMoreAdapter<EquipmentItemCardModel>() {
    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<EquipmentItemCardModel> {
        val holder = EquipmentBrandCardItemViewHolder.make(parent)
        // The adapter's itemClickAction is looked up on each tap, so it can be assigned after
        // holders exist. If it is null, the tap is dropped.
        holder.itemClickAction = object : Action1<BaseViewHolder<EquipmentItemCardModel>> {
            override fun action(viewHolder: BaseViewHolder<EquipmentItemCardModel>) {
                itemClickAction?.action(viewHolder)
            }

        }
        return holder
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<EquipmentItemCardModel>, actualPosition: Int) {
        // The position is stored before the item so that the holder has both when it is bound.
        holder.position = actualPosition
        holder.setItem(items[actualPosition])
    }
}
