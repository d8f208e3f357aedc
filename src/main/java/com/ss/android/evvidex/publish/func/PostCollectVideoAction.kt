/*
 * Adds a video to the collection optimistically and, after the server confirms it, may offer a
 * dialog for following the author or liking the video. The card is marked collected and counted up
 * at once, and the callback and a "video" WorksCollectEvent announce the change. On success the
 * dialog follow and like buttons call into the shared user functions, whose callbacks write
 * results back onto the same card and re-run the change callback. On failure the collect is
 * reverted, clamped at zero and re-announced.
 */
package com.ss.android.evvidex.publish.func

import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.dialog.controller.CollectDialogFragment
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.setting.model.CollectHttpAgent
import de.greenrobot.event.EventBus
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult

internal class PostCollectVideoAction(
    private val functions: TCUserFunctions,
    private val videoCard: VideoCard,
    private val onVideoInfoChanged: ((VideoCard) -> Unit)?,
    private val lifecycle: PageLifecycle,
) : (PageRefer) -> Unit {

    override fun invoke(refer: PageRefer) {
        videoCard.apply {
            isCollected = true
            collectNum++
        }
        // The listener sees the collected state before the request is made, so the UI updates
        // immediately.
        onVideoInfoChanged?.invoke(videoCard)
        EventBus.getDefault().post(WorksCollectEvent(
            videoCard.vid,
            videoCard.isCollected,
            videoCard.collectNum,
            "video"
        ))
        CollectHttpAgent.postCollectVideo(videoCard.vid, object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle? = lifecycle
            override fun success() {
                // No dialog when the video is already liked and its author already followed
                if (!videoCard.liked || videoCard.author?.isFollowing != true) {
                    // The dialog is shown only if the lifecycle yields a dialog factory. It
                    // receives the current like and follow states, and a missing author counts as
                    // not followed. For example, with liked true and author null the condition
                    // above is true, so the dialog appears with following false.
                    lifecycle.toDialogFactory()?.showCollectSuccessDialog(videoCard.liked, videoCard.author?.isFollowing ?: false, object : CollectDialogFragment.CollectDialogListener {
                        override fun onFollowClick(isFollowing: Boolean) {
                            // Following is only attempted when the card has an author, since the
                            // request needs the author's site id.
                            if (videoCard.author != null) {
                                functions.updateUserFollow(
                                    lifecycle,
                                    videoCard.vid,
                                    videoCard.videoLogType,
                                    videoCard.author!!.siteId.toString(),
                                    isFollowing,
                                    "collect") {
                                    // The follow callback's result becomes the author's following
                                    // flag, and the listener is told so the card's view can
                                    // redraw.
                                    videoCard.author!!.isFollowing = it
                                    onVideoInfoChanged?.invoke(videoCard)
                                }
                            }
                        }

                        // Likes go through the shared user functions with the card and page data,
                        // tagged with source "collect".
                        override fun onLikeClick(isLike: Boolean) {
                            functions.updateVideoLike(
                                lifecycle,
                                videoCard,
                                refer.pageRefer,
                                refer.pageName,
                                "collect"
                            ) { liked: Boolean, favorites: Int ->
                                videoCard.liked = liked
                                // The like callback returns both the new liked flag and the
                                // server's favorites count, and both are copied onto the card
                                // before notifying.
                                videoCard.favorites = favorites
                                onVideoInfoChanged?.invoke(videoCard)
                            }
                        }
                    })
                }
            }

            // Reverts the optimistic collect and clamps the count at zero, then posts the event
            // before calling the callback.
            override fun failed(r: FailedResult) {
                super.failed(r)
                videoCard.apply {
                    isCollected = false
                    collectNum--
                }
                if (videoCard.collectNum < 0) {
                    videoCard.collectNum = 0
                }
                EventBus.getDefault().post(
                    WorksCollectEvent(
                        videoCard.vid,
                        videoCard.isCollected,
                        videoCard.collectNum,
                        "video"
                    )
                )
                onVideoInfoChanged?.invoke(videoCard)
            }
        })
    }
}
