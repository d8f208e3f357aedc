/*
 * Removes a video from the collection with the same optimistic pattern as the post version. The
 * card is uncollected and its count decremented and clamped, the callback and a WorksCollectEvent
 * tagged "video" go out, and then the delete request runs. A failed request restores the collected
 * flag, adds one to the count and repeats both notices. No click is logged for videos.
 */
package com.ss.android.evvidex.publish.func

import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.setting.model.CollectHttpAgent
import de.greenrobot.event.EventBus
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult

internal class PostCollectDeleteVideoAction(
    private val videoCard: VideoCard,
    private val onVideoInfoChanged: ((VideoCard) -> Unit)?,
    private val lifecycle: PageLifecycle,
) : (PageRefer) -> Unit {

    override fun invoke(refer: PageRefer) {
        videoCard.apply {
            isCollected = false
            collectNum--
        }
        // Clamping keeps the displayed count non-negative, so a stale 0 stays 0.
        if (videoCard.collectNum < 0) {
            videoCard.collectNum = 0
        }
        onVideoInfoChanged?.invoke(videoCard)
        EventBus.getDefault().post(
            WorksCollectEvent(
            videoCard.vid,
            videoCard.isCollected,
            videoCard.collectNum,
            "video"
        )
        )
        CollectHttpAgent.postCollectDeleteVideo(videoCard.vid, object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle? = lifecycle
            // Nothing to do on success because the card already shows the removal.
            override fun success() {}

            // Undoes the optimistic change, notifying the callback before the event as the first
            // step does.
            override fun failed(r: FailedResult) {
                super.failed(r)
                videoCard.apply {
                    isCollected = true
                    collectNum++
                }
                onVideoInfoChanged?.invoke(videoCard)
                EventBus.getDefault().post(
                    WorksCollectEvent(
                        videoCard.vid,
                        videoCard.isCollected,
                        videoCard.collectNum,
                        "video"
                    )
                )
            }
        })
    }
}
