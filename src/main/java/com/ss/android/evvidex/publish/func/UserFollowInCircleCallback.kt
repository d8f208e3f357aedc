/*
 * Follows or unfollows another user when invoked with a page referrer, so it can be passed
 * wherever a (PageRefer) -> Unit function is expected. It ignores the signed-in user's own id,
 * logs the action, then sends the change through UserHttpAgent. callbackOnFinalSuccess decides
 * whether the callback hears the target state before the request or only after the server confirms
 * it. Any failure reports the reverse state, and a confirmed change is posted to the default
 * EventBus as UserFollowStateEvent.
 */
package com.ss.android.evvidex.publish.func

import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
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

/**
 * @Description 用户关注函数
 */
internal class UserFollowInCircleCallback(
    private val userId: String,
    private val callbackOnFinalSuccess: Boolean,
    private val callback: ((toState: Boolean) -> Unit)?,
    private val toFollow: Boolean,
    private val followReason: String,
    private val isOwner: Boolean,
    private val lifecycle: PageLifecycle?
) : (PageRefer) -> Unit {
    override fun invoke(refer: PageRefer) {
        // Following oneself is skipped entirely, with no callback, log or request.
        if (userId == AccountManager.instance().userId) {
            return
        }
        // In optimistic mode the caller sees the new state before the network answers.
        if (!callbackOnFinalSuccess) {
            callback?.invoke(toFollow)
        }
        LogFacade.followInCircleIntroduction(
            userId,
            if (toFollow) "Y" else "N",
            followReason,
            refer.pageName,
            refer.pageRefer,
            isOwner
        )
        UserHttpAgent.updateUserFollowState(toFollow,
            userId,
            object : JsonResponseHandler<ContributionModel>() {
                override fun success(data: ContributionModel) {
                    if (toFollow) {
                        // A positive point value gets the tip that includes the points, and an
                        // unfollow shows no toast at all.
                        if (data.point > 0) {
                            ToastUtils.showCenter(
                                EvviDexAppContext.context
                                    .getString(
                                        R.string.text_follow_success_tip_first,
                                        data.point.toString()
                                    )
                            )
                        } else {
                            ToastUtils.showCenter(R.string.text_follow_success_tip)
                        }
                    }
                    if (callbackOnFinalSuccess) {
                        callback?.invoke(toFollow)
                    }
                    EventBus.getDefault().post(UserFollowStateEvent(toFollow, userId, refer.pageName))
                }

                // Hands the handler the lifecycle given at construction, which may be null.
                override fun lifecycle(): PageLifecycle? {
                    return lifecycle
                }

                override fun failed(r: FailedResult) {
                    super.failed(r)
                    // In optimistic mode this undoes the state reported earlier, and in
                    // confirm-on-success mode it reports the unchanged state.
                    callback?.invoke(!toFollow)
                }
            })
    }
}
