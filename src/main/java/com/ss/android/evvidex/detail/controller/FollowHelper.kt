package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.model.bean.ContributionModel
import com.ss.android.evvidex.common.model.bean.WorkTopModel
import com.ss.android.evvidex.mine.model.UserHttpAgent
import platform.http.responsehandler.JsonResponseHandler

/**
 * Following a user, and pinning one of the signed-in user's posts to the top of the profile.
 */
object FollowHelper {

    /**
     * callback gets null when the request failed.
     */
    @JvmStatic
    fun follow(activity: BaseActivity, follow: Boolean, siteId: String, pageName: String, callback: (ContributionModel?) -> Unit) {
        UserHttpAgent.updateUserFollowState(activity, follow, siteId, pageName, callback)
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun setWorkTop(workTop: Boolean, postId: String, handler: JsonResponseHandler<WorkTopModel>) {
        UserHttpAgent.updateUserPostTopWork(workTop, postId, handler as JsonResponseHandler<WorkTopModel?>)
    }
}
