/*
 * Recycler adapter whose rows are each a list of category names. Every new holder receives the
 * adapter's click action and its own copies of the name and screen-name lists when it is created.
 * Later changes to these fields therefore reach only holders created afterwards.
 */
package com.ss.android.evvidex.detail.model

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder

import platform.util.action.Action1

class EventCategoryListAdapter : BaseRecyclerWithLoadMoreAdapter<ArrayList<String>>(){

    var categoryScreenNameList = ArrayList<String>()
    var categoryNameList = ArrayList<String>()

    var categoryAction: Action1<String>? = null

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<ArrayList<String>> {
        var holder = EventCategoryViewHolder.make(parent)
        holder.categoryAction = categoryAction
        // These lists are index-aligned pairs, so the holder can map each name to the screen name
        // at the same position.
        holder.categoryNameList.addAll(categoryNameList)
        holder.categoryScreenNameList.addAll(categoryScreenNameList)
        return holder
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<ArrayList<String>>, actualPosition: Int) {
        holder.setItem(items[actualPosition])
        holder.position = actualPosition
    }


}
