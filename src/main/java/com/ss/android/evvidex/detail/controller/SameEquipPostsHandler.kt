/*
 * Handles the same-equipment post list response. Each returned post card is passed to
 * CommentList.update, then the list is emitted tagged with 1. On failure, null is emitted after
 * the default failure handling.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.common.model.entity.TagBlogListResult
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import rx.Subscriber

class SameEquipPostsHandler(
    private val onSubscribe: SameEquipPostsOnSubscribe,
    private val subscriber: Subscriber<in Pair<Int, TagBlogListResult>?>
) : JsonResponseHandler<TagBlogListResult>() {

    override fun lifecycle(): PageLifecycle = onSubscribe.activity

    override fun success(data: TagBlogListResult) {
        for (postCard in data.post_list) {
            CommentList.update(postCard)
        }
        // The tag 1 marks equipment results; SameUserPostsHandler tags its results with 0.
        subscriber.onNext(Pair(1, data))
    }

    override fun failed(result: FailedResult) {
        super.failed(result)
        subscriber.onNext(null)
    }
}
