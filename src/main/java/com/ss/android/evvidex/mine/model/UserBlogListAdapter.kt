/*
 * Adapter for a paged list where each row is a list of post cards, shown by an image view holder
 * chosen from the row's card count. getActualItemViewType maps one card to TYPE_POST_COUNT_1 and
 * two cards to TYPE_POST_COUNT_2. onCreateActualViewHolder turns those types into single- or
 * double-image holders and hands each one the shared postClickAction. onBindActualViewHolder then
 * gives the holder the whole row.
 */
package com.ss.android.evvidex.mine.model

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.feed.view.BlogDoubleImageViewHolder
import com.ss.android.evvidex.feed.view.BlogSingleImageViewHolder

import platform.util.action.Action1

class UserBlogListAdapter(pageName: String): BaseRecyclerWithLoadMoreAdapter<List<PostCard>>() {
    private var TYPE_POST_COUNT_1 = 0
    private val TYPE_POST_COUNT_2 = 1

    private var mPageName: String = pageName

    /**
     * Must be assigned before the first holder is created, because reading an unset lateinit
     * property throws.
     */
    lateinit var postClickAction: Action1<PostCard>

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<List<PostCard>>? {
        var viewHolder: BaseViewHolder<List<PostCard>>? = null
        when (viewType) {
            TYPE_POST_COUNT_1 -> {
                var singleImageVH = BlogSingleImageViewHolder.make(mPageName)
                singleImageVH.postClickAction = postClickAction
                viewHolder = singleImageVH
            }
            TYPE_POST_COUNT_2 -> {
                var doubelImageVH = BlogDoubleImageViewHolder.make(mPageName)
                doubelImageVH.postClickAction = postClickAction
                viewHolder = doubelImageVH
            }
        }
        // Stays null for any view type other than the two handled above.
        return viewHolder
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<List<PostCard>>, actualPosition: Int) {

        holder.setItem(items[actualPosition])
    }

    override fun getActualItemViewType(actualPosition: Int): Int {

        if (items != null && actualPosition < items.size) {
            var imageCount = items[actualPosition].size
            if (imageCount == 1) {
                return TYPE_POST_COUNT_1
            } else if (imageCount == 2) {
                return TYPE_POST_COUNT_2
            }
        }
        // Rows with zero or more than two cards, and positions past the list, fall back to the
        // base class type.
        return super.getActualItemViewType(actualPosition)
    }

    override fun getActualItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }


}
