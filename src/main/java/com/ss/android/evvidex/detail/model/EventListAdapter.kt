/*
 * Feeds a RecyclerView with rows of post cards. Each row is a list of cards, and its card count
 * decides whether a single-image or a double-image view holder shows it. Paging and load-more rows
 * come from the base adapter; this class only maps actual positions to rows and passes the click
 * action to each holder.
 */
package com.ss.android.evvidex.detail.model

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.feed.view.BlogDoubleImageViewHolder
import com.ss.android.evvidex.feed.view.BlogSingleImageViewHolder

import platform.http.PageLifecycle
import platform.util.action.Action1

class EventListAdapter(val pageLifecycle: PageLifecycle, var mPageName: String) : BaseRecyclerWithLoadMoreAdapter<List<PostCard>>() {

    private var TYPE_POST_COUNT_1 = 0
    private val TYPE_POST_COUNT_2 = 1

    /**
     * Must be assigned before the first view holder is created, because onCreateActualViewHolder
     * reads it and an unset lateinit throws there.
     */
    lateinit var postClickAction: Action1<PostCard>


    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<List<PostCard>>? {
        if (viewType == TYPE_POST_COUNT_1) {
            val viewHolder = BlogSingleImageViewHolder.make(pageLifecycle, mPageName)
            viewHolder.postClickAction = postClickAction

            return viewHolder
        } else if (viewType == TYPE_POST_COUNT_2) {
            val viewHolder = BlogDoubleImageViewHolder.make(pageLifecycle, mPageName)
            viewHolder.postClickAction = postClickAction
            return viewHolder
        }
        // Any other view type yields no holder.
        return null
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<List<PostCard>>, actualPosition: Int) {
        holder.item = items.get(actualPosition)
        holder.position = actualPosition
    }

    /**
     * A row of 1 card gives type 0 and a row of 2 cards gives type 1. Rows with 0 or 3 or more
     * cards, and positions past the list, fall back to the base type.
     */
    override fun getActualItemViewType(actualPosition: Int): Int {
        if (actualPosition < items.size) {
            val cardSize = items.get(actualPosition).size
            if (cardSize == 1) {
                return TYPE_POST_COUNT_1
            } else if (cardSize == 2) {
                return TYPE_POST_COUNT_2
            }
        }
        return super.getActualItemViewType(actualPosition)
    }

    override fun getActualItemCount(): Int = items.size
}
