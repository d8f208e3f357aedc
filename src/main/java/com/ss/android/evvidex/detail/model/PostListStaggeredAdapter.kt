/*
 * Feeds a RecyclerView whose rows are groups of post cards, picking a holder layout by how many
 * cards a group has. getActualItemViewType maps the group size to one of three view types.
 * onCreateActualViewHolder builds the matching single, double or three-card holder and gives it
 * the click action. Binding sets the whole group plus its row index, and at most the first three
 * groups are shown.
 */
package com.ss.android.evvidex.detail.model

import android.view.ViewGroup
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.detail.view.PostDoubleViewHolder
import com.ss.android.evvidex.detail.view.PostSingleViewHolder
import com.ss.android.evvidex.detail.view.PostThreeViewHolder
import platform.http.PageLifecycle
import platform.util.action.Action1

/**
 * 按每组帖子的数量选择单个、两个或三个的布局，最多显示三组
 */
class PostListStaggeredAdapter(private var pageLifecycle: PageLifecycle) : BaseRecyclerAdapter<List<PostCard>?>() {
    /**
     * The three type ids are only compared with each other, so they just need to stay distinct.
     */
    private var singleViewType = 0
    private var doubleViewType = 1
    private var threeViewType = 2
    private var postClickAction: Action1<PostCard>? = null

    /**
     * Caps rows at three: 2 groups give 2 rows, and 5 groups give 3.
     */
    override fun getActualItemCount(): Int {
        return if (items.size < 3) {
            items.size
        } else 3
    }

    override fun getActualItemViewType(actualPosition: Int): Int {
        if (items.size < 0) {
            return -1
        }
        val postCards = items[actualPosition]
        return when {
            postCards!!.size == 1 -> {
                singleViewType
            }
            postCards!!.size == 2 -> {
                doubleViewType
            }
            // A group of four or more cards still uses the three-card layout, and an empty group
            // falls through to -1.
            postCards!!.size >= 3 -> {
                threeViewType
            }
            else -> {
                -1
            }
        }
    }

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<List<PostCard>?>? {
        if (viewType == singleViewType) {
            val singleViewHolder = PostSingleViewHolder.make(pageLifecycle)
            singleViewHolder.postClickAction = postClickAction
            return singleViewHolder
        }
        if (viewType == doubleViewType) {
            val doubleViewHolder = PostDoubleViewHolder.make(pageLifecycle)
            doubleViewHolder.postClickAction = postClickAction
            return doubleViewHolder
        }
        if (viewType == threeViewType) {
            val threeViewHolder = PostThreeViewHolder.make(pageLifecycle)
            threeViewHolder.postClickAction = postClickAction
            return threeViewHolder
        }
        // A view type that matches none of the three, such as -1, gets no holder.
        return null
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<List<PostCard>?>, actualPosition: Int) {
        holder.item = items[actualPosition]
        holder.position = actualPosition
    }
}
