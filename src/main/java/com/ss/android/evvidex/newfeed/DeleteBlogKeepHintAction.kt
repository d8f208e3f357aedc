/*
 * Runs as the delete handler's hint dialog callback: it posts a BlogDeleteEvent with the post id,
 * then removes that post from the fragment's feed adapter.
 */
package com.ss.android.evvidex.newfeed

import com.ss.android.evvidex.feed.model.BlogDeleteEvent

import de.greenrobot.event.EventBus

class DeleteBlogKeepHintAction(private val handler: DeleteBlogResponseHandler)
    : () -> Unit {
    override fun invoke() {
        EventBus.getDefault().post(BlogDeleteEvent(handler.post.post_id))
        //从列表中删除该项
        handler.fragment.mFeedAdapter.data.remove(handler.post)
        // The whole list is redrawn because no position is kept for the removed item.
        handler.fragment.mFeedAdapter.notifyDataSetChanged()
    }
}
