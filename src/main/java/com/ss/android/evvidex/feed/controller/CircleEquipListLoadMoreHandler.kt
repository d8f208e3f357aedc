/*
 * Handles a circle feed load-more result. On success it keeps "like-post" and "post" entries whose
 * card is not flagged isPostText and passes those cards to onPosts; on failure it runs the
 * optional onFailed and marks the result handled.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.entity.CircleFeedListResult
import com.ss.android.evvidex.mine.model.FeedListResponseHandler
import platform.http.PageLifecycle
import platform.http.result.FailedResult
import platform.util.action.Action0
import platform.util.action.Action1

class CircleEquipListLoadMoreHandler(
        private val pageLifecycle: PageLifecycle?,
        private val onPosts: Action1<List<PostCard>>,
        private val onFailed: Action0?,
        cached: Boolean
) : FeedListResponseHandler<CircleFeedListResult>(cached) {
    override fun lifecycle(): PageLifecycle? {
        return pageLifecycle
    }

    override fun success(data: CircleFeedListResult) {
        // keep only non-text posts
        val list = data.feedList.filter { it.type == "like-post" || it.type == "post" }
                .filter { !(it.postCard?.isPostText ?: true) }
                .map { it.postCard }
        onPosts.action(list)
    }

    override fun failed(result: FailedResult) {
        onFailed?.action()
        result.setIsHandled(true)
    }
}
