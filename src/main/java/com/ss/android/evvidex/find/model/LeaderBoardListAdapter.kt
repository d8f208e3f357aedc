/*
 * Fills a load-more recycler list with LeaderBoardUserCard rows. Each holder comes from
 * LeaderBoardListViewHolder.make with the lifecycle given at construction, whatever the parent or
 * view type. Binding then sets the holder's card and position.
 */
package com.ss.android.evvidex.find.model

import android.view.ViewGroup
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import platform.http.PageLifecycle

class LeaderBoardListAdapter(val pageLifecycle: PageLifecycle)
    : BaseRecyclerWithLoadMoreAdapter<LeaderBoardUserCard>() {

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<LeaderBoardUserCard> {
        return LeaderBoardListViewHolder.make(pageLifecycle)
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<LeaderBoardUserCard>, actualPosition: Int) {
        holder.item = items[actualPosition]
        holder.position = actualPosition
    }

}
