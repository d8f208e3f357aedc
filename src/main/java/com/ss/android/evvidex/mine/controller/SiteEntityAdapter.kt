/*
 * Builds SiteEntityListViewHolder instances and binds SiteEntity items to them by position.
 */
package com.ss.android.evvidex.mine.controller

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.entity.SiteEntity

import platform.http.PageLifecycle
import platform.util.action.Action1

class SiteEntityAdapter(private val pageLifecycle: PageLifecycle) :
    BaseRecyclerWithLoadMoreAdapter<SiteEntity>() {

    var mHideFollowBtn: Boolean = false
    var medalAction: Action1<String>? = null
    var showItemVisitTime: Boolean = false

    /**
     * The flags and the medal action are copied only when a holder is created. They must be set
     * before the list shows, because later changes miss holders that already exist.
     */
    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<SiteEntity> {
        val holder = SiteEntityListViewHolder.make(pageLifecycle)
        holder.medalClickAction = medalAction
        holder.mHideFollowBtn = mHideFollowBtn
        holder.mShowItemVisitTime = showItemVisitTime
        return holder
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<SiteEntity>, actualPosition: Int) {
        // items must be non-null here. Binding does nothing beyond setting the item and its
        // position on the holder.
        holder.item = items!![actualPosition]
        holder.position = actualPosition
    }
}
