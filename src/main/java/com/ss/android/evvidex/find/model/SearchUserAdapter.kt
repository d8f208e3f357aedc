/*
 * Binds SiteModel users into SearchUserViewHolder rows, passing pageLifecycle and pageName to
 * every holder it creates.
 */
package com.ss.android.evvidex.find.model

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.SiteModel
import com.ss.android.evvidex.find.view.SearchUserViewHolder

import platform.http.PageLifecycle
import platform.util.action.Action1

class SearchUserAdapter(val pageLifecycle: PageLifecycle, val pageName: String): BaseRecyclerWithLoadMoreAdapter<SiteModel>() {
    var userClickAction: Action1<SearchUserViewHolder>? = null
    var followClickAction: Action1<SearchUserViewHolder>? = null
    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<SiteModel> {
        // User clicks go through a wrapper that reads userClickAction when the click happens.
        // followClickAction, however, is copied into the holder at creation, so setting it after
        // holders exist leaves those holders with the old value.
        return SearchUserViewHolder.make(pageLifecycle, pageName).also { viewHolder ->
            viewHolder.itemClickAction = Action1 {
                userClickAction?.action(viewHolder)
            }
            viewHolder.followClickAction = followClickAction
        }
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<SiteModel>, actualPosition: Int) {
        holder.setItem(items[actualPosition])
        // items is indexed directly by actualPosition, and the holder records that same index.
        holder.position = actualPosition
    }

    override fun getActualItemCount(): Int {
        return items.size
    }
}
