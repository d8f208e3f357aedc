package com.ss.android.evvidex.mine.model

import android.view.ViewGroup
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.mine.view.MyRewardItemViewHolder
import platform.http.PageLifecycle
import platform.util.action.Action1

/**
 * Supplies reward-record rows to a list that loads more pages. Every view type gets the same
 * MyRewardItemViewHolder, built with the page lifecycle.
 */
class MyRewardAdapter (val pageLifecycle: PageLifecycle) : BaseRecyclerWithLoadMoreAdapter<MyRewardModel>() {

    var userClickAction : Action1<MyRewardItemViewHolder>? = null

    override fun onCreateActualViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<MyRewardModel> {
        return MyRewardItemViewHolder.make(pageLifecycle)
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<MyRewardModel>, actualPosition: Int) {
        // actualPosition indexes items directly and is also stored on the holder, so it can report
        // which entry it shows.
        holder.setItem(items[actualPosition])
        holder.position = actualPosition
    }
}
