/*
 * Handles one page of the follow feed. It keeps only "post" and "like-post" entries whose post
 * card exists and is not a text post, then stores the page's beforeTimestamp in the caller's
 * cursor Bundle under "bts" and hands the cards to onPosts. On failure it calls onFailed, if one
 * was given, and marks the result handled.
 */
package com.ss.android.evvidex.feed.controller

import android.os.Bundle
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.feed.model.FollowListResultNew
import com.ss.android.evvidex.mine.model.FeedListResponseHandler
import platform.http.PageLifecycle
import platform.http.result.FailedResult
import platform.util.action.Action0
import platform.util.action.Action1

class FollowLoadMoreHandler(private val pageLifecycle: PageLifecycle?,
                            private val cursor: Bundle,
                            private val onPosts: Action1<List<PostCard>>,
                            private val onFailed: Action0?,
                            cache: Boolean) : FeedListResponseHandler<FollowListResultNew>(cache) {

    override fun lifecycle(): PageLifecycle? {
        return pageLifecycle
    }

    override fun success(data: FollowListResultNew) {
        val postList = data.followList
                .filter { it.type == "like-post" || it.type == "post" }
                .filter { it.postCard != null && !it.postCard.isPostText }
                .map { it.postCard }
        // The cursor is updated before onPosts runs, so a next-page request started from onPosts
        // already reads the new timestamp.
        cursor.putInt("bts", data.beforeTimestamp)
        onPosts.action(postList)
    }

    override fun failed(r: FailedResult) {
        onFailed?.action()
        r.setIsHandled(true)
    }
}
