/*
 * After a successful delete, posts the deleted id on the default EventBus, then finishes the host
 * activity if one is attached.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import de.greenrobot.event.EventBus

class BlogDeleteSuccessAction(private val handler: DeleteBlogResultHandler):()->Unit{


    override fun invoke() {
        EventBus.getDefault().post(BlogDeleteEvent(handler.postId))
        handler.fragment.activity?.finish()
    }



}
