/*
 * Adapts a list of VideoCard items to VideoDetailNewViewHolder rows, passing the click callbacks
 * and title highlight setting into each holder as it is created.
 */
package com.ss.android.evvidex.detail.view

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.main.model.VideoTabModel

import platform.http.PageLifecycle
import platform.util.action.Action1

class RecommendVideoListAdapter(private val pageLifecycle: PageLifecycle) :
        BaseRecyclerWithLoadMoreAdapter<VideoCard>() {

    var isTitleHighlight: Boolean = false
    var pageName = ""
    var onShareItemClick: Action1<VideoCard>? = null
    var videoTabModel: VideoTabModel? = null

    var onVideoItemClick: Action1<VideoCard>? = null

    /**
     * Every view type gets the same holder. The callbacks and highlight flag are copied at
     * creation, so changing them later only affects holders created afterwards.
     */
    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<VideoCard> {
        return VideoDetailNewViewHolder.make(pageLifecycle).apply {
            this.videoClickAction = onVideoItemClick
            this.shareClickAction = onShareItemClick
            this.isTitleHighlight = this@RecommendVideoListAdapter.isTitleHighlight
        }
    }

    /**
     * actualPosition indexes items directly and is also stored on the holder.
     */
    override fun onBindActualViewHolder(holder: BaseViewHolder<VideoCard>, actualPosition: Int) {
        holder.setItem(items[actualPosition])
        holder.position = actualPosition
    }
}
