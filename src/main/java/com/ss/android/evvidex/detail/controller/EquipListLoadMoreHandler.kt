/*
 * Handles the JSON response to a tag blog list load-more request. On success, each post in
 * post_list goes through CommentList.update, and then the whole list goes to onPosts. On failure,
 * the optional onFailed callback runs and the result is marked handled.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.entity.TagBlogListResult
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.util.action.Action0
import platform.util.action.Action1

class EquipListLoadMoreHandler(
    private val pageLifecycle: PageLifecycle?,
    private val onPosts: Action1<List<PostCard>>,
    private val onFailed: Action0?
) : JsonResponseHandler<TagBlogListResult>() {

    override fun lifecycle(): PageLifecycle? {
        return pageLifecycle
    }

    override fun success(data: TagBlogListResult) {
        for (item in data.post_list) {
            CommentList.update(item)
        }

        onPosts.action(data.post_list)
    }

    override fun failed(result: FailedResult) {
        onFailed?.action()

        result.setIsHandled(true)
    }
}
