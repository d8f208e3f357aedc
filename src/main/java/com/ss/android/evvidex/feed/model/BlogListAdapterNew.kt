/*
 * Shows rows of post cards in a load-more recycler list, where each item is a List<PostCard> and
 * its size picks the layout: one card gets a single-image holder, two cards a double-image holder,
 * and three or more a three-image holder. getActualItemViewType turns the row size into a type,
 * onCreateActualViewHolder builds the matching holder and gives it the shared postClickAction, and
 * onBindActualViewHolder hands the holder its row and position.
 */
package com.ss.android.evvidex.feed.model

import android.view.ViewGroup
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.publish.view.DoubleImageViewHolder
import com.ss.android.evvidex.publish.view.SingleImageViewHolder
import com.ss.android.evvidex.publish.view.ThreeImageViewHolder
import platform.http.PageLifecycle
import platform.util.action.Action1

class BlogListAdapterNewKt(val pageLifecycle: PageLifecycle):BaseRecyclerWithLoadMoreAdapter<List<PostCard>>() {
    /**
     * The three type ids are fixed at construction as 0, 1 and 2.
     */
    private var TYPE_POST_COUNT_1 =0
    private val TYPE_POST_COUNT_2 = TYPE_POST_COUNT_1.plus(1)
    private val TYPE_POST_COUNT_3 = TYPE_POST_COUNT_2.plus(1)

    /**
     * Must be assigned before the first holder is created, because each holder copies it at that
     * point.
     */
    lateinit var postClickAction : Action1<PostCard>
    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int):BaseViewHolder<List<PostCard>>? {
        if(viewType == TYPE_POST_COUNT_1){
            return SingleImageViewHolder.make(pageLifecycle).apply{
                postClickAction = this@BlogListAdapterNewKt.postClickAction
            }
        }else if(viewType == TYPE_POST_COUNT_2){
            return DoubleImageViewHolder.make(pageLifecycle).apply{
                postClickAction = this@BlogListAdapterNewKt.postClickAction
            }
        }else if(viewType == TYPE_POST_COUNT_3){
            return ThreeImageViewHolder.make(pageLifecycle).apply{
                postClickAction = this@BlogListAdapterNewKt.postClickAction
            }
        }
        // A type other than the three ids gets no holder.
        return null
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<*>, actualPosition: Int) {
        holder.setItem(items[actualPosition])
        holder.position = actualPosition
    }

    /**
     * For example, a row with 2 cards gives type 1, and a row with 5 cards gives type 2. An empty
     * row, a null list or a position past the end falls back to the base class type.
     */
    override fun getActualItemViewType(actualPosition: Int): Int {
        items?.let {
            if (actualPosition < it.size) {
                val feedCards = it[actualPosition]
                val size = feedCards.size
                if(size == 1){
                    return TYPE_POST_COUNT_1
                }else if(size == 2){
                    return TYPE_POST_COUNT_2
                }else if(size>=3){
                    return TYPE_POST_COUNT_3
                }
            }
        }
        return super.getActualItemViewType(actualPosition)
    }

    override fun getActualItemCount(): Int {
        return if (items == null) 0 else items.size
    }
}
