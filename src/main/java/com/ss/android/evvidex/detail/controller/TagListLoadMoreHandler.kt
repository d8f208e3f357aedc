/*
 * Handles a feed list response for a load-more request and passes on only photo posts. Every feed
 * item goes through CommentList.update. Only items whose postCard is non-null with type "photo"
 * are collected. The collected list, which may be empty, goes to onPosts. On failure, the optional
 * onFailed callback runs and the result is marked handled.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.entity.CircleFeedListResult
import com.ss.android.evvidex.mine.model.FeedListResponseHandler
import platform.http.PageLifecycle
import platform.http.result.FailedResult
import platform.util.action.Action0
import platform.util.action.Action1

class TagListLoadMoreHandler(
    private val pageLifecycle: PageLifecycle?,
    private val onPosts: Action1<List<PostCard>>,
    private val onFailed: Action0?,
    needFindAvatarInfo: Boolean
) : FeedListResponseHandler<CircleFeedListResult>(needFindAvatarInfo) {

    override fun lifecycle(): PageLifecycle? {
        return pageLifecycle
    }

    override fun success(data: CircleFeedListResult) {
        val posts = ArrayList<PostCard>()

        // Only photo posts are passed on
        for (item in data.feedList) {
            CommentList.update(item)
            if (item.postCard != null && item.postCard.type == "photo") {
                posts.add(item.postCard)
            }
        }

        onPosts.action(posts)
    }

    override fun failed(result: FailedResult) {
        onFailed?.action()

        result.setIsHandled(true)
    }
}
