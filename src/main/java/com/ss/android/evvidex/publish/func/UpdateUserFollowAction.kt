/*
 * Follows or unfollows a user through a follow-state request, and does nothing for the signed-in
 * user's own id. callbackOnFinalSuccess decides whether the callback fires optimistically before
 * the request or only after success. In either mode, a failure calls it with the opposite state.
 * Success may show a toast when following, then posts follow-state and site-update events.
 */
package com.ss.android.evvidex.publish.func

import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.model.bean.ContributionModel
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.mine.model.UserHttpAgent
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult

class UpdateUserFollowAction(
        private val userId: String,
        private val callbackOnFinalSuccess: Boolean,
        private val callback: ((Boolean) -> Unit)?,
        private val toFollow: Boolean,
        private val postId: String,
        private val contentType: String,
        private val followReason: String?,
        private val showToast: Boolean,
        private val lifecycle: PageLifecycle
) : (PageRefer) -> Unit {
    override fun invoke(refer: PageRefer) {
        if (userId == AccountManager.instance().userId) {
            return// 不能关注自己
        }
        // In optimistic mode the caller updates at once; for example, toFollow true calls back
        // true now, and a later failure calls back false to undo it.
        if (!callbackOnFinalSuccess) {
            callback?.invoke(toFollow)
        }
        LogFacade.follow(postId, contentType, userId, if (toFollow) "Y" else "N", followReason, refer.pageName,
                refer.pageRefer)
        UserHttpAgent.updateUserFollowState(toFollow, userId, object : JsonResponseHandler<ContributionModel>() {
            override fun success(data: ContributionModel) {
                // The toast appears only for a follow, never for an unfollow; a positive point
                // value picks the message that includes the points.
                if (toFollow && showToast) {
                    if (data.point > 0) {
                        ToastUtils.showCenter(EvviDexAppContext.getContext().getString(R.string.text_follow_success_tip_first, data.point.toString()))
                    } else {
                        ToastUtils.showCenter(R.string.text_follow_success_tip)
                    }
                }
                if (callbackOnFinalSuccess) {
                    callback?.invoke(toFollow)
                }
                EventBus.getDefault().post(UserFollowStateEvent(toFollow, userId,
                        refer.pageName))
                EventBus.getDefault().post(UserSiteUpdateEvent())
            }

            override fun lifecycle(): PageLifecycle? {
                return lifecycle
            }

            override fun failed(r: FailedResult) {
                // The base handler's failure handling runs first. The callback then gets the
                // opposite state in both modes, so in final-success mode it may receive !toFollow
                // with no earlier call.
                super.failed(r)
                callback?.invoke(!toFollow)
            }
        })
    }
}
