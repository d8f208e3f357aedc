/*
 * Handles the response for the same author's top posts. The list is emitted tagged with 0 only
 * when it holds at least nine posts. A shorter or null list emits null, and so does a failure.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.model.entity.TagBlogListResult
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import rx.Subscriber

class SameUserPostsHandler(
    private val onSubscribe: SameUserPostsOnSubscribe,
    private val subscriber: Subscriber<in Pair<Int, TagBlogListResult>?>
) : JsonResponseHandler<TagBlogListResult>() {

    override fun lifecycle(): PageLifecycle = onSubscribe.activity

    override fun success(data: TagBlogListResult) {
        // For example, 8 posts emit null, while 9 or more emit Pair(0, data).
        if (data.post_list != null && data.post_list.size >= 9) {
            subscriber.onNext(Pair(0, data))
        }
        else {
            subscriber.onNext(null)
        }
    }

    override fun failed(result: FailedResult) {
        super.failed(result)
        subscriber.onNext(null)
    }
}
