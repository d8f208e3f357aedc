/*
 * Adapts equipment leaderboard items into a grid. Each actual item gets an EquipmentListHolder,
 * and binding gives the holder its item and its position among the items.
 */
package com.ss.android.evvidex.photographicEquipment

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.photographicEquipment.model.EquipLeaderBoardItem

class EquipmentListAdapter : BaseRecyclerWithLoadMoreAdapter<EquipLeaderBoardItem>() {

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<EquipLeaderBoardItem> {
        return EquipmentListHolder.make()
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<EquipLeaderBoardItem>, actualPosition: Int) {
        // actualPosition indexes items directly.
        holder.setItem(items[actualPosition])
        holder.position = actualPosition
    }
}
