/*
 * Refreshes a recommend video view holder from a VideoCard, passing the collect flag with
 * collectNum and the liked flag with favorites.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.feed.view.RecommendBaseVideoViewHolder

class VideoCollectLikeUpdater(private val viewHolder: RecommendBaseVideoViewHolder) : (VideoCard) -> Unit {
    override fun invoke(video: VideoCard) {
        viewHolder.updateCollect(video.isCollected, video.collectNum)
        viewHolder.updateLike(video.liked, video.favorites)
    }
}
