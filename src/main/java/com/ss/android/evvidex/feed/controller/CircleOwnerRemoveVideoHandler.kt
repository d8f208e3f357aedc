/*
 * Finishes an owner's removal of a video from the circle feed by matching vid in the adapter,
 * removing that row and posting a BlogDeleteEvent for the video.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.R
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.topic.model.EmptyResult
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils
import platform.http.responsehandler.JsonResponseHandler

internal class CircleOwnerRemoveVideoHandler(private val owner: CircleOwnerRemoveVideoListener) : JsonResponseHandler<EmptyResult>() {
    override fun lifecycle(): CircleFeedListFragment {
        return owner.fragment
    }

    override fun success(data: EmptyResult) {
        val i = owner.fragment.mFeedListAdapter.items
            .indexOfFirst { it.videoCard != null && it.videoCard!!.vid == owner.videoCard.vid }
        // A video that is already gone from the list produces no update, event or toast.
        if (i != -1) {
            owner.fragment.mFeedListAdapter.items.removeAt(i)
            // The header count shifts the adapter position, so with two headers, item 3 is
            // notified at position 5.
            owner.fragment.mFeedListAdapter.notifyItemRemoved(i + owner.fragment.mFeedListAdapter.headerViewCount)
            EventBus.getDefault().post(BlogDeleteEvent(owner.videoCard.vid, "video"))
            ToastUtils.show(owner.fragment.resources.getString(R.string.circle_owner_remove_successfully))
        }
    }
}
