/*
 * Applies fresh video card data to a recommend video view holder, refreshing its collect state and
 * count, then its like state and favorites count.
 */
package com.ss.android.evvidex.mine.controller

import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.feed.view.RecommendBaseVideoViewHolder

class VideoCardUpdateAction(private val viewHolder: RecommendBaseVideoViewHolder) : (VideoCard) -> Unit {
    override fun invoke(data: VideoCard) {
        viewHolder.apply {
            updateCollect(data.isCollected, data.collectNum)
            updateLike(data.liked, data.favorites)
        }
    }
}
