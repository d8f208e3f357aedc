/*
 * Refreshes a recommended-video view holder's collect and like displays from a video card's
 * current state.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.feed.view.RecommendBaseVideoViewHolder

/**
 * @className: FollowFragmentVideoStateUpdater
 */
internal class FollowFragmentVideoStateUpdater(
    private val viewHolder: RecommendBaseVideoViewHolder
) : (VideoCard) -> Unit
{
    override fun invoke(video: VideoCard) {
        // Each update takes a flag and its count together, so the two stay consistent.
        viewHolder.updateCollect(video.isCollected, video.collectNum)
        viewHolder.updateLike(video.liked, video.favorites)
    }
}
