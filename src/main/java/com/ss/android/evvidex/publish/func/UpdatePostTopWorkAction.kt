/*
 * Toggles whether a post is pinned among the user's own works. The target state is the opposite of
 * the post's current flag; the click is logged and the update request is sent. The post's flag
 * changes only after the server succeeds, followed by a toast, a page refresh event, a pin-state
 * event and the caller's callback. A status-code failure only shows the server's message.
 */
package com.ss.android.evvidex.publish.func

import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.eventbus.UserOwnWorkTopEvent
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.WorkTopModel
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.mine.model.RefreshMinePageEvent
import com.ss.android.evvidex.mine.model.UserHttpAgent
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.StatusCodeFailedResult

/**
 * 作品置顶
 * **/
class UpdatePostTopWorkAction(
    private val postCard: PostCard,
    private val lifecycle: PageLifecycle,
    private val onPostTopWorked:(PostCard)->Unit
) : (PageRefer) -> Unit {
    override fun invoke(refer: PageRefer) {
        // Captured once so the log, the request and the success handler agree on the target state;
        // for example, a pinned post (true) sends false and shows the unpinned toast.
        val isTop = !postCard.isWorkTop
        LogFacade.clickWorkTopPostAction(postCard, refer.pageName, refer.pageRefer, isTop)
        UserHttpAgent.updateUserPostTopWork(isTop, postCard.post_id,
            object : JsonResponseHandler<WorkTopModel?>() {
                override fun lifecycle(): PageLifecycle? {
                    return lifecycle
                }

                override fun success(data: WorkTopModel) {
                    postCard.isWorkTop = isTop
                    ToastUtils.showLowerCenter(if (isTop) "置顶成功" else "已取消置顶")
                    EventBus.getDefault().post(RefreshMinePageEvent())
                    EventBus.getDefault().post(UserOwnWorkTopEvent(postCard.isWorkTop, postCard.post_id))
                    onPostTopWorked(postCard)
                }

                override fun statusCodeFailed(r: StatusCodeFailedResult) {
                    ToastUtils.showCenter(r.message)
                }

            })
    }
}
