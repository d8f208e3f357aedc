/*
 * Creates HistoryVideoItemHolder rows for the base list adapter and binds each to the VideoCard at
 * its position.
 */
package com.ss.android.evvidex.publish.model

import android.view.ViewGroup
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.VideoCard
import platform.http.PageLifecycle
import platform.util.action.Action1

class HistoryVideoListAdapter(private val pageLifecycle: PageLifecycle): BaseRecyclerWithLoadMoreAdapter<VideoCard>() {

    var itemSelectAction: Action1<VideoCard>? = null
    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<VideoCard> {
        // The action is copied into each holder when it is created, so it must be set before rows
        // are built; later reassignment does not reach existing holders.
        return HistoryVideoItemHolder.make(pageLifecycle).also {
            it.itemSelectAction = itemSelectAction
        }
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<VideoCard>, actualPosition: Int) {
        holder.position = actualPosition
        holder.item = items[actualPosition]
    }
}
