/*
 * Fills a load-more recycler list with leaderboard items. Every row holder comes from
 * EquipLeaderBoardHolder.make using the page lifecycle given to this adapter, and binding hands
 * each holder its item and position.
 */
package com.ss.android.evvidex.photographicEquipment

import android.view.ViewGroup
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.photographicEquipment.model.EquipLeaderBoardItem
import platform.http.PageLifecycle

class EquipLeaderBoardAdapter(private val pageLifecycle: PageLifecycle) : BaseRecyclerWithLoadMoreAdapter<EquipLeaderBoardItem>() {

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<EquipLeaderBoardItem> {
        return EquipLeaderBoardHolder.make(pageLifecycle)
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<EquipLeaderBoardItem>, actualPosition: Int) {
        // actualPosition indexes items directly, so it must lie inside items.
        holder.item = items[actualPosition]
        holder.position = actualPosition
    }
}
