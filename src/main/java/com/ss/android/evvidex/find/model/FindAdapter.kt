/*
 * Adapter for EventModel items that builds every row as a FeedEventItemViewHolder tied to the page
 * lifecycle. Recycling goes through recycleViewHolder, which runs the base handling and then
 * notifies holders that implement OnViewRecycledListener.
 */
package com.ss.android.evvidex.find.model

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.view.recycleview.OnViewRecycledListener
import com.ss.android.evvidex.find.view.FeedEventItemViewHolder

import platform.http.PageLifecycle

class FindAdapter(private val pageLifecycle: PageLifecycle) : BaseRecyclerWithLoadMoreAdapter<EventModel>() {
    /**
     * Routes RecyclerView's callback through recycleViewHolder so both paths share the same
     * cleanup.
     */
    override fun onViewRecycled(holder: BaseViewHolder<EventModel>) {
        recycleViewHolder(holder)
    }

    override fun onCreateActualViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<EventModel> {
        return FeedEventItemViewHolder.make(pageLifecycle)
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<EventModel>, actualPosition: Int) {
        // actualPosition indexes items directly, and the holder also keeps it.
        holder.setItem(items[actualPosition])
        holder.position = actualPosition
    }

    fun recycleViewHolder(holder: BaseViewHolder<EventModel>) {
        // super calls the base class method, not this class's override, so there is no recursion.
        super.onViewRecycled(holder)
        if (holder is OnViewRecycledListener) {
            (holder as OnViewRecycledListener).onViewRecycled()
        }
    }

}
