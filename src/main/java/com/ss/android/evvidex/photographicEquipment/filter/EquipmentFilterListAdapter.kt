/*
 * Feeds the equipment filter list, which can hold empty, loading and card entries. The entry type
 * comes from each model's modelType. Item clicks from card holders are forwarded to this adapter's
 * own itemClickAction.
 */
package com.ss.android.evvidex.photographicEquipment.filter

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.photographicEquipment.filter.model.EquipmentItemCardModel

import platform.util.action.Action1

class EquipmentFilterListAdapter : BaseRecyclerWithLoadMoreAdapter<EquipmentItemCardModel>() {

    // view types: -2 empty, -1 loading, 1 equipment card
    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<EquipmentItemCardModel>? {
        // Any view type outside the three listed returns null instead of a holder.
        return when (viewType) {
            -2 -> EquipmentCardItemEmptyViewHolder.make(parent)
            -1 -> EquipmentCardItemLoadingViewHolder.make(parent)
            1 -> {
                EquipmentCardItemViewHolder.make(parent).apply {
                    // The adapter's itemClickAction is read when a click arrives, not when the
                    // holder is created. Assigning or replacing it later therefore still reaches
                    // cards that already exist, and a null action makes the click do nothing.
                    itemClickAction = Action1 {
                        this@EquipmentFilterListAdapter.itemClickAction?.action(it)
                    }
                }
            }
            else -> null
        }
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<EquipmentItemCardModel>, actualPosition: Int) {
        holder.position = actualPosition
        holder.setItem(items[actualPosition])
    }

    /**
     * With items, the type is the model's modelType, for example 1 for a card. With an empty list
     * it returns 0.
     */
    override fun getActualItemViewType(actualPosition: Int): Int {
        return if (items.isNotEmpty()) items[actualPosition].modelType else 0
    }
}
