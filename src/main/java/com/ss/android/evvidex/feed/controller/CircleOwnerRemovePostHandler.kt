/*
 * Finishes an owner's removal of a post from the circle feed: after the server reports success, it
 * finds the post in the adapter by post_id, removes that row and announces the deletion.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.R
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.topic.model.EmptyResult
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils
import platform.http.responsehandler.JsonResponseHandler

internal class CircleOwnerRemovePostHandler(private val owner: CircleOwnerRemovePostListener) : JsonResponseHandler<EmptyResult>() {
    override fun lifecycle(): CircleFeedListFragment {
        return owner.fragment
    }

    override fun success(data: EmptyResult) {
        val i = owner.fragment.mFeedListAdapter.items
            .indexOfFirst { it.postCard != null && it.postCard!!.post_id == owner.postCard.post_id }
        // If the post is no longer in the list, nothing happens, and no event or toast is sent.
        if (i != -1) {
            owner.fragment.mFeedListAdapter.items.removeAt(i)
            // Adapter positions are offset by the header count, so item 0 with one header is
            // notified at position 1.
            owner.fragment.mFeedListAdapter.notifyItemRemoved(i + owner.fragment.mFeedListAdapter.headerViewCount)
            EventBus.getDefault().post(BlogDeleteEvent(owner.postCard.post_id, "post"))
            ToastUtils.show(owner.fragment.resources.getString(R.string.circle_owner_remove_successfully))
        }
    }
}
