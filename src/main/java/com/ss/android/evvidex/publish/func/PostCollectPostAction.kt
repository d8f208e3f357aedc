/*
 * Adds a post to the collection optimistically. The card becomes collected and its count rises by
 * one before the request is sent, and the callback, the click log and a WorksCollectEvent all
 * reflect that at once. If the request fails, the handler reverts the flag, lowers the count and
 * clamps it at zero, then posts the event and calls the callback again so views match the server.
 */
package com.ss.android.evvidex.publish.func

import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.setting.model.CollectHttpAgent
import de.greenrobot.event.EventBus
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult

internal class PostCollectPostAction(
    private val postCard: PostCard,
    private val onPostInfoChanged: ((PostCard) -> Unit)?,
    private val lifecycle: PageLifecycle,
) : (PageRefer) -> Unit {

    override fun invoke(refer: PageRefer) {
        postCard.apply {
            isCollected = true
            collectNum++
        }
        onPostInfoChanged?.invoke(postCard)
        // Passing true records this click as a collect, mirroring false in the delete action.
        LogFacade.clickCollectPostAction(postCard, refer.pageName, refer.pageRefer, true)
        EventBus.getDefault().post(
            WorksCollectEvent(
                postCard.post_id,
                postCard.isCollected,
                postCard.collectNum,
                "post"
            )
        )
        CollectHttpAgent.postCollectPost(postCard.post_id, object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle = lifecycle
            override fun success() {
                if (postCard.is_favorite && postCard.isFollowing) {
                }
            }

            // Reverts the optimistic collect. Here the event is posted before the callback, the
            // reverse of the order used in invoke.
            override fun failed(r: FailedResult) {
                super.failed(r)
                postCard.apply {
                    isCollected = false
                    collectNum--
                }
                // Keeps the count at zero or above after the revert, for example when the card
                // started from a stale 0 and reached 1 optimistically.
                if (postCard.collectNum < 0) {
                    postCard.collectNum = 0
                }
                EventBus.getDefault().post(
                    WorksCollectEvent(
                        postCard.post_id,
                        postCard.isCollected,
                        postCard.collectNum,
                        "post"
                    )
                )
                onPostInfoChanged?.invoke(postCard)
            }
        })
    }
}
