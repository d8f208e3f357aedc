/*
 * When run as an Action0, passes the activity and a DetailPanelLikeCallback for the post to
 * TCLoginDelegate.checkLogin.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.common.model.bean.PostCard
import platform.util.action.Action0

class DetailPanelLoginAction(
        val activity: BasePicDetailActivity,
        val post: PostCard
) : Action0 {

    override fun action() {
        TCLoginDelegate.checkLogin(activity, DetailPanelLikeCallback(activity, post))
    }
}
