/*
 * Handles a tap on a post's author. It logs the click under "author" for both the fragment and the
 * feed, opens that user's page using the given site id, and then logs a user search action.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.model.bean.PostCard
import platform.util.action.Action2

internal class NewBlogDetailPicUserClickAction(private val owner: NewBlogDetailPicUserClickActionFactory) : Action2<String, PostCard> {
    override fun action(siteId: String, post: PostCard) {
        owner.fragment.logRecommendByParam("author")
        FeedLogHelper.postRecommendPostUserAction(post, "author")
        // The fragment's page name is passed along as the source of the navigation.
        IntentUtils.startUserPageActivity(owner.fragment.activity, siteId, owner.fragment.pageName)
        owner.fragment.logSearchAction(siteId,"user")
    }

}
