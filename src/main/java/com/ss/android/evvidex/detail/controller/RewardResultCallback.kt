/*
 * Callback that, given true, opens the reward screen for the post with the activity's page name.
 * The post must be a Post at runtime, since it is cast to one.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.model.bean.Post
import com.ss.android.evvidex.common.model.bean.PostCard

class RewardResultCallback(
    private val listener: BasePicDetailActivity.BasePicDetailShareItemListener,
    private val post: PostCard
) : (Boolean) -> Unit {

    override fun invoke(result: Boolean) {
        if (result) {
            IntentUtils.startRewardActivity(
                listener.activity,
                post as Post,
                listener.activity.myPageName
            )
        }
    }
}
