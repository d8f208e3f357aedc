/*
 * Adapter for site cards that pre-inflates row views off the main thread and hands one to each new
 * holder. The constructor queues three async inflations of the RecommendUserGroupViewHolder layout
 * into viewList. onCreateActualViewHolder polls one view from it and copies the current click
 * actions onto the holder. Binding gives that holder type the page lifecycle and the whole item
 * list. The click actions must therefore be set before holders are created, since later changes do
 * not reach existing holders.
 */
package com.ss.android.evvidex.feed.model

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.SiteCard
import com.ss.android.evvidex.feed.view.RecommendUserGroupViewHolder
import platform.http.PageLifecycle
import platform.util.action.Action1
import platform.util.action.Action2
import java.util.LinkedList

class UserGroupAdapter(context: Context) : BaseRecyclerAdapter<SiteCard>() {
    var mContext: Context
    var mUserGroupUserClickAction: Action1<SiteCard>? = null
    var mFollowGroupUserClickAction: Action2<SiteCard, CheckBox>? = null
    var pageLifecycle: PageLifecycle? = null

    private val viewList: LinkedList<View> = LinkedList()

    init {
        mContext = context
        val asyncLayoutInflater = AsyncLayoutInflater(context)
        val layoutId = BaseViewHolder.getLayoutResId(RecommendUserGroupViewHolder::class.java)
        // The range 0..2 is inclusive, so three views are requested.
        for (index in 0..2) {
            asyncLayoutInflater.inflate(layoutId, null, object : AsyncLayoutInflater.OnInflateFinishedListener {
                override fun onInflateFinished(
                    view: View,
                    resid: Int,
                    parent: ViewGroup?,
                ) {
                    // Views arrive in completion order, and only after the async inflation
                    // finishes.
                    viewList.add(view)
                }
            })
        }
    }

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<SiteCard> {
        // poll removes the head view, or yields null once the queue is empty. This happens for a
        // fourth holder, or if creation runs before the inflations finish.
        val holder: RecommendUserGroupViewHolder = RecommendUserGroupViewHolder.make(viewList.poll())
        holder.userFollowClickAction = mFollowGroupUserClickAction
        // The item is read at click time, so the card reported is the one last bound; a null item
        // is ignored.
        holder.itemClickAction = object : Action1<BaseViewHolder<SiteCard>> {
            override fun action(it: BaseViewHolder<SiteCard>) {
                val card = it.item
                card?.let { mUserGroupUserClickAction?.action(it) }
            }
        }
        return holder
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<SiteCard>, actualPosition: Int) {
        if (items.size >= 0) {
            // actualPosition must lie inside items, or the lookup throws.
            val card = items[actualPosition]
            if (holder is RecommendUserGroupViewHolder) {
                holder.pageLifecycle = pageLifecycle
                // The holder gets the adapter's list itself, not a copy made here.
                holder.mItems = items
            }
            holder.item = card
            holder.position = actualPosition
        }
    }
}
