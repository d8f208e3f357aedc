/*
 * Flips whether a video is pinned to the top of the user's own works when invoked. The target
 * state is the negation of the card's current isWorkTop. It is logged and sent through
 * UserHttpAgent, and the card itself changes only after the server succeeds. Success then shows a
 * toast, asks the own-works page to refresh and broadcasts the new state, in that order.
 */
package com.ss.android.evvidex.publish.func

import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.eventbus.UserOwnWorkTopEvent
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.model.bean.WorkTopModel
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.mine.model.RefreshMinePageEvent
import com.ss.android.evvidex.mine.model.UserHttpAgent
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.StatusCodeFailedResult

internal class VideoTopWorkCallback(
    private val videoCard: VideoCard,
    private val lifecycle: PageLifecycle?
) : (PageRefer) -> Unit {
    override fun invoke(refer: PageRefer) {
        // Captured once so that logging, the request and the success handler all use the same
        // target.
        val targetState = !videoCard.isWorkTop
        LogFacade.clickWorkTopVideoAction(
            videoCard,
            refer.pageName,
            refer.pageRefer,
            targetState
        )
        UserHttpAgent.updateUserVideoTopWork(targetState,
            videoCard.vid,
            object : JsonResponseHandler<WorkTopModel?>() {
                override fun lifecycle(): PageLifecycle? {
                    return lifecycle
                }

                override fun success(data: WorkTopModel) {
                    // The card is updated before the event is built, so UserOwnWorkTopEvent
                    // carries the new value.
                    videoCard.isWorkTop = targetState ?: false
                    ToastUtils.showLowerCenter(if (targetState) "置顶成功" else "已取消置顶")
                    //刷新自己作品列表
                    EventBus.getDefault().post(RefreshMinePageEvent())
                    //发布event
                    EventBus.getDefault().post(
                        UserOwnWorkTopEvent(videoCard.isWorkTop, videoCard.vid)
                    )
                }

                // A status-code failure shows the server's message and leaves the card's flag as
                // it was.
                override fun statusCodeFailed(r: StatusCodeFailedResult) {
                    ToastUtils.showCenter(r.message)
                }
            })
    }
}
