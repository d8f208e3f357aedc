/*
 * Reacts to a successful collect request by marking the video card collected, posting the new
 * count on the event bus, and possibly opening a follow-up dialog whose clicks reach
 * CircleCollectVideoSuccessListener.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.feed.view.RecommendBaseVideoViewHolder
import de.greenrobot.event.EventBus
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler

internal class CircleCollectVideoHandler(internal val fragment: CircleFeedListFragment, internal val videoCard: VideoCard, internal val recommendVideoViewHolder: RecommendBaseVideoViewHolder?) : SimpleJsonResponseHandler() {
    override fun lifecycle(): PageLifecycle? {
        return fragment
    }

    override fun success() {
        videoCard.isCollected = true
        // The pre-increment writes back to the card, so a collectNum of 4 becomes 5 both in the
        // card and in the posted event.
        EventBus.getDefault().post(WorksCollectEvent(videoCard.vid, true, ++videoCard.collectNum, "video"))
        // The dialog is skipped only when the video is already liked and its author is already
        // followed.
        if (!videoCard.liked || !videoCard.isFollowing()) {
            fragment.mDialogFactory.showCollectSuccessDialog(videoCard.liked, videoCard.isFollowing(), CircleCollectVideoSuccessListener(this))
        }
    }
}
