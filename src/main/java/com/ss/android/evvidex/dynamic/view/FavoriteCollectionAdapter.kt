/*
 * Adapter for favorite or collection feed cards in a load-more list. It creates one
 * FavoriteCollectionViewHolder per item view, tied to the page lifecycle, and binds each by
 * assigning its item and position.
 */
package com.ss.android.evvidex.dynamic.view

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.dynamic.model.FavoriteOrCollectionFeedCard

import platform.http.PageLifecycle
import platform.util.action.Action1

class FavoriteCollectionAdapter(val pageLifecycle: PageLifecycle) : BaseRecyclerWithLoadMoreAdapter<FavoriteOrCollectionFeedCard>() {
    var avatarClickAction : Action1<FavoriteCollectionViewHolder>? = null
    override fun onCreateActualViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<FavoriteOrCollectionFeedCard> {
        // avatarClickAction is copied at holder creation, so a later change only reaches holders
        // created afterwards.
        val holder = FavoriteCollectionViewHolder.make(pageLifecycle)
        holder.avatarClickAction = avatarClickAction
        return holder
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<FavoriteOrCollectionFeedCard>, actualPosition: Int) {
        // actualPosition is used directly as the index into items and is stored on the holder.
        holder.item = items[actualPosition]
        holder.position = actualPosition
    }


}
