/*
 * Shows PostCard search results in a RecyclerView list with load-more support, creating one
 * SearchCourseViewHolder per row. The adapter's click callbacks are copied onto each holder when
 * it is created, so they must be assigned before rows are created. Binding only sets the item and
 * its index.
 */
package com.ss.android.evvidex.find.model

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.find.view.SearchCourseViewHolder

import platform.http.PageLifecycle
import platform.util.action.Action1

class SearchCourseListAdapter(val pageLifecycle: PageLifecycle, val pageName: String) :
        BaseRecyclerWithLoadMoreAdapter<PostCard>() {

    var userClickAction: Action1<PostCard>? = null
    /**
     * Gets the holder rather than its PostCard, so the listener can read both the bound item and
     * the position set during binding.
     */
    var postClickAction: Action1<SearchCourseViewHolder>? = null

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<PostCard>? {
        return SearchCourseViewHolder.make(pageLifecycle, pageName).also {
            it.itemClickAction = object : Action1<BaseViewHolder<PostCard>> {
                override fun action(t: BaseViewHolder<PostCard>) {
                    // Reports the created view holder, not the one passed to the click
                    postClickAction?.action(it)
                }
            }
            // Copies the current reference, so later replacing userClickAction does not reach
            // holders already created.
            it.userClickAction = userClickAction
        }
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<PostCard>, actualPosition: Int) {
        holder.item = items[actualPosition]
        holder.position = actualPosition
    }

    override fun getActualItemCount(): Int {
        return items.size
    }
}
