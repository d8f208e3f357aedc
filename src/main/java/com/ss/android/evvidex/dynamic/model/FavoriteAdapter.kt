/*
 * A load-more recycler adapter that shows FavoriteModel items in FavoriteViewHolder rows. Each
 * holder is created with the page lifecycle and is given the current avatar click action.
 */
package com.ss.android.evvidex.dynamic.model

import android.view.ViewGroup
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.dynamic.view.FavoriteViewHolder
import platform.http.PageLifecycle
import platform.util.action.Action1

class FavoriteAdapter(val pageLifecycle: PageLifecycle): BaseRecyclerWithLoadMoreAdapter<FavoriteModel>() {
    override fun onCreateActualViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<FavoriteModel> {
        val favoriteViewHolder = FavoriteViewHolder.make(pageLifecycle)
        // The action is copied when the holder is created. Setting avatarClickAction later does
        // not reach holders that already exist.
        favoriteViewHolder.avatarClickAction = avatarClickAction
        return favoriteViewHolder
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<FavoriteModel>, actualPosition: Int) {
        // The items list is assumed non-null here, and actualPosition must index into it.
        holder.setItem(items!![actualPosition])
        holder.position = actualPosition
    }

    var avatarClickAction: Action1<FavoriteViewHolder>? = null
}
