package com.ss.android.evvidex.dynamic.model

import android.view.ViewGroup
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.dynamic.view.NewsEventViewHolder
import platform.http.PageLifecycle
import platform.util.action.Action1

class NewsEventAdapter(val pageLifecycle: PageLifecycle) : BaseRecyclerWithLoadMoreAdapter<NewsEventModel>() {
    var innerClickAction: Action1<NewsEventViewHolder>? = null

    /**
     * Actions are handed to each holder when it is created, so reassigning innerClickAction later
     * will not reach existing holders.
     */
    override fun onCreateActualViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<NewsEventModel> {
        val holder = NewsEventViewHolder.make(pageLifecycle)
        holder.itemClickAction = itemClickAction
        holder.innerClickAction = innerClickAction
        return holder
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<NewsEventModel>, actualPosition: Int) {
        holder.setItem(items[actualPosition])
        holder.position = actualPosition
    }
}
