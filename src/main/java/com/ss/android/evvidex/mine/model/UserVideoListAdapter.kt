/*
 * Each row of this load-more adapter binds a whole List<VideoCard> rather than a single card,
 * shown by a UserVideoViewHolder. When a holder is created it gets a copy of videoClickAction.
 * Binding sets the row's list and its position, and the row count is zero when items is null.
 */
package com.ss.android.evvidex.mine.model

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.mine.view.UserVideoViewHolder

import platform.http.PageLifecycle
import platform.util.action.Action1

class UserVideoListAdapter(val pageLifecycle: PageLifecycle) : BaseRecyclerWithLoadMoreAdapter<List<VideoCard>>() {
    var videoClickAction: Action1<VideoCard>? = null

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<List<VideoCard>>? {
        return UserVideoViewHolder.make(pageLifecycle).apply {
            // This is copied at creation, so assigning videoClickAction later affects only holders
            // created afterwards.
            videoItemClickAction = videoClickAction
        }
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<List<VideoCard>>, actualPosition: Int) {
        holder.item = items[actualPosition]
        holder.position = actualPosition
    }

    override fun getActualItemCount(): Int {
        return if (items == null) 0 else items.size
    }
}
