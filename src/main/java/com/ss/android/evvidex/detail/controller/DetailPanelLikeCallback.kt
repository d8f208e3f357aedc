/*
 * Like callback for the detail panel. A false result does nothing. A true result likes the post on
 * the activity and logs the interaction.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.LogFacade

class DetailPanelLikeCallback(
    private val activity: BasePicDetailActivity,
    private val post: PostCard
) : (Boolean) -> Unit {

    override fun invoke(result: Boolean) {
        if (result) {
            activity.likePost()
            LogFacade.interactiveLike(
                post,
                activity.pageRefer,
                activity.myPageName,
                !post.is_favorite
            )
            // The recommend log with "like" is written only when post.is_favorite reads false
            // here, which is after likePost has run.
            if (!post.is_favorite) {
                activity.logRecommendByParam(post, "like")
            }
        }
    }
}
