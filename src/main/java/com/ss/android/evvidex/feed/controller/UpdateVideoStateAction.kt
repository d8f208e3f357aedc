/*
 * Callback that copies a video's collect state and count, and its like state and count, onto the
 * given holder's bottom bar.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.feed.view.RecommendBaseVideoViewHolder

/**
 * 用视频数据更新帖子底部的收藏/点赞状态
 */
class UpdateVideoStateAction(private val viewHolder: RecommendBaseVideoViewHolder) : (VideoCard) -> Unit {
    override fun invoke(videoCard: VideoCard) {
        viewHolder.updateCollect(videoCard.isCollected, videoCard.collectNum)
        viewHolder.updateLike(videoCard.liked, videoCard.favorites)
    }
}
