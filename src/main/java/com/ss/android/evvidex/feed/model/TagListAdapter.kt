/*
 * Feeds a load-more recycler list whose rows are groups of one or two PostCards. Each row's group
 * size picks a single-image or double-image blog holder. The shared postClickAction and page name
 * are handed to every holder as it is created.
 */
package com.ss.android.evvidex.feed.model

import android.view.ViewGroup
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.feed.view.BlogDoubleImageViewHolder
import com.ss.android.evvidex.feed.view.BlogSingleImageViewHolder
import platform.util.action.Action1

class TagListAdapter(pageName: String) : BaseRecyclerWithLoadMoreAdapter<List<PostCard>>() {

    /**
     * These view types resolve to 0 for single-card rows and 1 for two-card rows.
     */
    private var TYPE_POST_COUNT_1 = 0
    private val TYPE_POST_COUNT_2 = TYPE_POST_COUNT_1 + 1

    var mPageName = pageName

    /**
     * This must be assigned before the first holder is created, or reading it throws. Holders keep
     * the reference they got at creation, so reassigning it later does not reach existing holders.
     */
    lateinit var postClickAction: Action1<PostCard>

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<List<PostCard>>? {
        var viewHolder: BaseViewHolder<List<PostCard>>? = null
        // Any view type other than these two yields a null holder.
        if (viewType == TYPE_POST_COUNT_1) {
            viewHolder = BlogSingleImageViewHolder.make(mPageName)
            (viewHolder as BlogSingleImageViewHolder).postClickAction = postClickAction
        } else if (viewType == TYPE_POST_COUNT_2) {
            viewHolder = BlogDoubleImageViewHolder.make(mPageName)
            (viewHolder as BlogDoubleImageViewHolder).postClickAction = postClickAction
        }
        return viewHolder
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<*>, actualPosition: Int) {
        @Suppress("UNCHECKED_CAST")
        (holder as BaseViewHolder<List<PostCard>>).setItem(items[actualPosition])
    }

    override fun getActualItemViewType(actualPosition: Int): Int {
        // Rows with a size other than 1 or 2, or positions past the end, fall back to the base
        // class's view type.
        if (items != null && actualPosition < items.size) {
            var count = items[actualPosition].size
            if (count == 1) {
                return TYPE_POST_COUNT_1
            } else if (count == 2) {
                return TYPE_POST_COUNT_2
            }
        }
        return super.getActualItemViewType(actualPosition)
    }

    override fun getActualItemCount(): Int {
        // A null items list counts as zero rows rather than throwing.
        return if (items == null) 0 else items.size
    }
}
