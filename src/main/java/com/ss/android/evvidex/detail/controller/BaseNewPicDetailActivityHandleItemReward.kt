package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.model.bean.Post
import com.ss.android.evvidex.common.model.bean.PostCard

/**
 * Runs after the login check of the share panel's reward button: a logged-in user goes to the reward page.
 */
class BaseNewPicDetailActivityHandleItemReward(
    private val listener: BaseNewPicDetailActivity.BasePicDetailShareDialogListener,
    private val post: PostCard
) : (Boolean) -> Unit {

    override fun invoke(isLogin: Boolean) {
        if (isLogin) {
            IntentUtils.startRewardActivity(listener.activity, post as Post, listener.activity.pageName)
        }
    }
}
