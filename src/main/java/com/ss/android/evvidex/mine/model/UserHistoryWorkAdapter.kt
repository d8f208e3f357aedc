/*
 * Adapts PostCard items into rows of a load-more recycler list, building each row as a
 * UserHistoryPostViewHolder tied to the given page lifecycle. A row's item click travels back out
 * through the adapter to itemOnClickAction, together with the concrete holder. checkedClickAction
 * is instead handed straight to each holder when it is created. Binding copies the item and its
 * position into the holder. Recycling is forwarded to holders that implement
 * OnViewRecycledListener.
 */
package com.ss.android.evvidex.mine.model

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.view.recycleview.OnViewRecycledListener
import com.ss.android.evvidex.mine.view.UserHistoryPostViewHolder

import platform.http.PageLifecycle
import platform.util.action.Action1

class UserHistoryWorkAdapter(val pageLifecycle: PageLifecycle) : BaseRecyclerWithLoadMoreAdapter<PostCard>() {
    var itemOnClickAction: Action1<UserHistoryPostViewHolder>? = null
    var checkedClickAction: Action1<UserHistoryPostViewHolder>? = null

    var mSelectPosition = -1

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<PostCard>? {
        val holder = UserHistoryPostViewHolder.make(pageLifecycle)
        // The wrapper reads itemOnClickAction only when a click happens, so assigning it later
        // still reaches holders that already exist; it passes the typed holder, not the
        // BaseViewHolder argument.
        holder.itemClickAction = object : Action1<BaseViewHolder<PostCard>> {
            override fun action(it: BaseViewHolder<PostCard>) {
                itemOnClickAction?.let {
                    it.action(holder)
                }
            }
        }
        // This value is copied once, at creation, so holders built before a later assignment keep
        // the old action.
        holder.checkedClickAction = checkedClickAction
        return holder
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<PostCard>, actualPosition: Int) {
        holder.item = items[actualPosition]
        holder.position = actualPosition
    }

    override fun getActualItemCount(): Int {
        // A null items list counts as zero rows rather than failing.
        return if (items == null) 0 else items.size
    }

    override fun onViewRecycled(holder: BaseViewHolder<PostCard>) {
        super.onViewRecycled(holder)
        // The base handling runs first, and only holders that implement the listener get the extra
        // callback.
        if (holder is OnViewRecycledListener) {
            holder.onViewRecycled()
        }
    }

}
