/*
 * Runs after a successful delete: posts a BlogDeleteEvent with the handler's post id on the
 * default EventBus, then finishes the detail activity.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import de.greenrobot.event.EventBus

class DeleteBlogSuccessAction(
    private val handler: DeleteBlogHandler
) : () -> Unit {

    override fun invoke() {
        EventBus.getDefault().post(BlogDeleteEvent(handler.postId))
        handler.activity.finish()
    }
}
