/*
 * Shows RecommendTopicItemModel items, creating a HotTopicViewHolder for every view type from the
 * page lifecycle alone and binding items by actual position.
 */
package com.ss.android.evvidex.feed.model

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.publish.model.RecommendTopicItemModel

import platform.http.PageLifecycle

class HotTopicAdapter(private val mPageLifecycle: PageLifecycle) : BaseRecyclerWithLoadMoreAdapter<RecommendTopicItemModel>() {
    /**
     * The parent and viewType are ignored, so every holder is made the same way.
     */
    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<RecommendTopicItemModel> {
        return HotTopicViewHolder.make(mPageLifecycle)
    }

    /**
     * The holder gets the item read at actualPosition and records that same index as its position.
     */
    override fun onBindActualViewHolder(holder: BaseViewHolder<RecommendTopicItemModel>, actualPosition: Int) {
        holder.setItem(items[actualPosition])
        holder.position = actualPosition
    }
}
