/*
 * When invoked, posts a BlogDeleteEvent carrying the handler's post id on the default EventBus.
 */
package com.ss.android.evvidex.mine.controller

import com.ss.android.evvidex.feed.model.BlogDeleteEvent

import de.greenrobot.event.EventBus

class DeleteBlogKeepHintAction(private val handler: DeleteBlogResponseHandler) : () -> Unit {
    override fun invoke() {
        EventBus.getDefault().post(BlogDeleteEvent(handler.postId))
    }
}
