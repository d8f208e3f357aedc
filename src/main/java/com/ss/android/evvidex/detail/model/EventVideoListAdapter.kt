/*
 * Feeds a RecyclerView with one video card per row, each shown by an EventVideoViewHolder, and
 * passes item clicks to an optional callback set by the caller. Load-more rows come from the base
 * adapter.
 */
package com.ss.android.evvidex.detail.model

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.detail.view.EventVideoViewHolder

import platform.http.PageLifecycle
import platform.util.action.Action1

class EventVideoListAdapter(val pageLifecycle: PageLifecycle) : BaseRecyclerWithLoadMoreAdapter<VideoCard>() {

    var isLoading = false

    var videoClickAction: Action1<EventVideoViewHolder>? = null

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<VideoCard>? {
        val viewHolder = EventVideoViewHolder.make(pageLifecycle)
        // The wrapper passes the concrete EventVideoViewHolder rather than the generic holder. It
        // reads videoClickAction at click time, so the callback may be set or replaced after
        // holders exist. While it is null, clicks do nothing.
        viewHolder.itemClickAction = object : Action1<BaseViewHolder<VideoCard>> {
            override fun action(it: BaseViewHolder<VideoCard>) {
                videoClickAction?.action(viewHolder)
            }
        }
        return viewHolder
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<VideoCard>, actualPosition: Int) {
        holder.item = items.get(actualPosition)
        holder.position = actualPosition
    }

    override fun getActualItemCount(): Int = items.size
}
