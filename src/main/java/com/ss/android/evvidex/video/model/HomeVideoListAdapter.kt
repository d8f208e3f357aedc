/*
 * A RecyclerView adapter of VideoCard items for the home video feed. Each holder comes from
 * HomeVideoViewHolder.make and is handed the adapter's current callbacks when it is created.
 * Callbacks must therefore be set before holders are made, because later changes reach only
 * holders created afterwards. Binding the last item fires loadMoreAction, which drives paging. A
 * partial bind that carries the Int payload PAYLOAD_COMMENT refreshes only the comment count.
 */
package com.ss.android.evvidex.video.model

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.video.view.HomeVideoViewHolder

import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1

class HomeVideoListAdapter(val pageLifecycle: PageLifecycle, val pageName: String) : BaseRecyclerAdapter<VideoCard>() {
    var pageViewClickAction: Action1<HomeVideoViewHolder>? = null
    var fullScreenClickAction: Action0? = null
    var seekBarChangedAction: Action1<Long>? = null
    var userClickAction: Action1<HomeVideoViewHolder>? = null
    var followClickAction: Action1<HomeVideoViewHolder>? = null
    var likeClickAction: Action1<HomeVideoViewHolder>? = null
    var commentClickAction: Action1<HomeVideoViewHolder>? = null
    var shareClickAction: Action1<HomeVideoViewHolder>? = null
    var tagClickAction: Action1<HomeVideoViewHolder>? = null
    var loadMoreAction: Action0? = null
    var isNoMoreData = false
    var isLoading = false

    private var lastVideoId: String? = null

    fun setLastVideoId(lastVideoId: String?) {
        this.lastVideoId = lastVideoId
    }

    /**
     * The cursor comes from the list itself: for items [a, b, c] it returns c.vid, and for an
     * empty list it returns null.
     */
    fun getLastVideoId(): String? {
        return if (items.size > 0) {
            items[items.size - 1].vid
        } else null
    }

    var videoBackAction: Action1<HomeVideoViewHolder>? = null
    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<VideoCard>? {
        // The holder receives the pageLifecycle and pageName that were given to the adapter's
        // constructor.
        val viewHolder: HomeVideoViewHolder = HomeVideoViewHolder.make(pageLifecycle, pageName, parent)
        viewHolder.pageViewClickAction = pageViewClickAction
        viewHolder.fullScreenClickAction = fullScreenClickAction
        viewHolder.seekBarChangedAction = seekBarChangedAction
        viewHolder.userClickAction = userClickAction
        viewHolder.followClickAction = followClickAction
        viewHolder.likeClickAction = likeClickAction
        viewHolder.commentClickAction = commentClickAction
        viewHolder.shareClickAction = shareClickAction
        viewHolder.tagClickAction = tagClickAction
        viewHolder.videoBackAction = videoBackAction
        return viewHolder
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<VideoCard>, actualPosition: Int) {
        holder.item = items[actualPosition]
        holder.position = actualPosition
        // With 10 items, binding position 9 fires loadMoreAction; it fires again every time that
        // position is rebound, so the callback can be called more than once.
        if (actualPosition == items.size - 1) {
            loadMoreAction?.action()
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<VideoCard>, position: Int, payloads: List<Any?>) {
        // An empty payload list, or a first payload that is not an Int, falls back to a full bind;
        // only the first payload is checked.
        if (payloads.isEmpty() || payloads[0] !is Int) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        val videoCard = holder.getItem()
        // A holder that has no bound item is left unchanged.
        if (videoCard == null) {
            return
        }
        // The position counts header rows; with 1 header, position 3 maps to items[2]. Header rows
        // and stale positions fall outside the range and are ignored.
        val actualPos: Int = position - headerViewCount
        if (actualPos < 0 || actualPos >= items.size) {
            return
        }

        val card = items[actualPos]

        // 用于更新评论数据
        if (payloads[0] == PAYLOAD_COMMENT) {
            if (holder is HomeVideoViewHolder) {
                holder.updateCommentCount(card)
            }
        }
    }

    override fun getActualItemCount(): Int {
        return items.size
    }

    companion object {
        /**
         * Pass this as the notifyItemChanged payload to request a comment-count refresh only.
         */
        const val PAYLOAD_COMMENT = 0
    }
}
