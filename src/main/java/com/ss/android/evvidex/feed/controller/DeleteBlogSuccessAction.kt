/*
 * Posts a delete event carrying the handler's post id so subscribers can drop that post.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.feed.model.BlogDeleteEvent

import de.greenrobot.event.EventBus

class DeleteBlogSuccessAction(
    val handler: DeleteBlogDataHandler
) : () -> Unit {
    override fun invoke() {
        EventBus.getDefault().post(BlogDeleteEvent(handler.postId))
    }
}
