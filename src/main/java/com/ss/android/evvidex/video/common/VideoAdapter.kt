package com.ss.android.evvidex.video.common

import android.view.View
import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.feed.model.HomeBaseAdapter
import com.ss.android.evvidex.video.basics.BasicsVideoHolder

import platform.http.PageLifecycle
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3

/**
 * Video list of BaseVideoFragment: one BasicsVideoHolder per video card. The actions are handed to
 * each holder when it is created. Payloads: 0 comments, 1 like, 2 collect (see BaseVideoFragment).
 */
class VideoAdapter(private val pageLifecycle: PageLifecycle, private val playerViewMargin: Int) : HomeBaseAdapter<FeedCard>() {

    var isLoading = false
    var videoItemClickAction: Action2<VideoCard, Int>? = null
    var videoUserClickAction: Action1<VideoCard>? = null
    var videoCommentClickAction: Action2<VideoCard, Int>? = null
    var shareVideoClickAction: Action3<VideoCard, String, String>? = null
    var playAreaClickAction: Action3<View, BaseVideoHolder, String>? = null
    var nextPlayClickAction: Action1<VideoCard>? = null

    override fun getActualItemCount(): Int = items.size

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<FeedCard> {
        return BasicsVideoHolder.make(pageLifecycle, parent, playerViewMargin).apply {
            bottomClickAction = videoItemClickAction
            userClickAction = videoUserClickAction
            videoCommentClickAction = this@VideoAdapter.videoCommentClickAction
            shareClickAction = shareVideoClickAction
            playAreaClickAction = this@VideoAdapter.playAreaClickAction
            nextPlayClickAction = this@VideoAdapter.nextPlayClickAction
        }
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<FeedCard>, actualPosition: Int) {
        holder.item = items[actualPosition]
        holder.position = actualPosition
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<FeedCard>, actualPosition: Int, payloads: MutableList<Any>) {
        val video = items[actualPosition].videoCard
        if (holder !is CommonVideoHolder || video == null || payloads.isEmpty()) {
            onBindActualViewHolder(holder, actualPosition)
            return
        }
        payloads.forEach {
            when (it) {
                0 -> holder.updateComments(video)
                1 -> holder.updateLikeState(video)
                2 -> holder.updateCollect(video)
                else -> onBindActualViewHolder(holder, actualPosition)
            }
        }
    }
}
