/*
 * Removes a post from the user's collection optimistically. The card is marked uncollected and its
 * count lowered first, then the change callback and a WorksCollectEvent broadcast the new state
 * before the delete request is sent. If the request fails, the handler reverses the change and
 * sends the same two notices again. The action is invoked as a function of the page reference,
 * which only feeds the click log.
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

internal class PostCollectDeletePostAction(
    private val postCard: PostCard,
    private val onPostInfoChanged: ((PostCard) -> Unit)?,
    private val lifecycle: PageLifecycle,
) : (PageRefer) -> Unit {

    override fun invoke(refer: PageRefer) {
        postCard.apply {
            isCollected = false
            collectNum--
        }
        // The count never goes below zero here: a card showing 0 stays at 0 instead of becoming
        // -1.
        if (postCard.collectNum < 0) {
            postCard.collectNum = 0
        }
        onPostInfoChanged?.invoke(postCard)
        EventBus.getDefault().post(
            WorksCollectEvent(
                postCard.post_id,
                postCard.isCollected,
                postCard.collectNum,
                "post"
            )
        )
        // The final false marks this click as an un-collect in the log, while
        // PostCollectPostAction passes true.
        LogFacade.clickCollectPostAction(postCard, refer.pageName, refer.pageRefer, false)
        // The request is sent after the local state and the listeners are already updated, so the
        // UI does not wait for the server.
        CollectHttpAgent.potCollectDeletePost(postCard.post_id, object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle = lifecycle
            override fun success() {
                postCard.isCollected = false
            }

            // Rollback sets collected back to true and adds one to the count, then notifies in the
            // same order as the optimistic step: callback first, event second.
            override fun failed(r: FailedResult) {
                super.failed(r)
                postCard.apply {
                    isCollected = true
                    collectNum++
                }
                onPostInfoChanged?.invoke(postCard)
                EventBus.getDefault().post(
                    WorksCollectEvent(
                        postCard.post_id,
                        postCard.isCollected,
                        postCard.collectNum,
                        "post"
                    )
                )
            }
        })
    }
}
