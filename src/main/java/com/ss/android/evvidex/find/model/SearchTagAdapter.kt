/*
 * Binds SearchTagModel items into SearchTagViewHolder rows created for pageName, on a base adapter
 * with load-more support. Each holder's item click reads tagClickAction at click time, so the
 * action can be set or replaced after holders already exist, and a null action makes clicks do
 * nothing.
 */
package com.ss.android.evvidex.find.model

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.SearchTagModel
import com.ss.android.evvidex.find.view.SearchTagViewHolder

import platform.util.action.Action1

class SearchTagAdapter(val pageName: String): BaseRecyclerWithLoadMoreAdapter<SearchTagModel>() {
    var tagClickAction: Action1<SearchTagViewHolder>? = null
    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<SearchTagModel> {
        return SearchTagViewHolder.make(pageName).also { viewHolder ->
            viewHolder.itemClickAction = Action1 {
                tagClickAction?.action(viewHolder)
            }
        }
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<SearchTagModel>, actualPosition: Int) {
        holder.setItem(items[actualPosition])
        // The holder keeps actualPosition, so code that receives the holder, such as
        // tagClickAction, can read which item it shows.
        holder.position = actualPosition
    }

    override fun getActualItemCount(): Int {
        // A null items list counts as zero rows.
        return if (items == null) 0 else items.size
    }
}
