/*
 * Listens to the circle owner removal dialog for one post. Cancel does nothing. Confirm sends a
 * removal request through TagHttpAgent. On success it shows a toast, posts a BlogDeleteEvent with
 * the post id and finishes the activity.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.topic.model.EmptyResult
import com.ss.android.evvidex.topic.model.TagHttpAgent
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils
import platform.http.responsehandler.JsonResponseHandler

class RemovePostListener(
        private val activity: BaseActivity,
        private val postCard: PostCard
) : CircleOwnerRemoveDialogFragment.CircleOwnerRemoveDialogListener {


    override fun onCancelClicked() {
        //do nothing
    }

    override fun onConfirmClicked() {
        // With no top tag the request is still sent, with an empty tag id.
        val tagId = postCard.toTopTag?.tag_id ?: ""
        TagHttpAgent.removePost(
                "post",
                tagId,
                postCard.post_id,
                "all",
                "",
                object : JsonResponseHandler<EmptyResult>() {
                    // Gives the activity as the lifecycle the response handler is tied to.
                    override fun lifecycle(): BaseActivity {
                        return activity
                    }

                    // Only success is overridden here, so on failure the activity stays open and
                    // shows nothing.
                    override fun success(data: EmptyResult) {
                        ToastUtils.show(activity.resources.getString(R.string.circle_owner_remove_successfully))
                        EventBus.getDefault().post(BlogDeleteEvent(postCard.post_id, "post"))
                        activity.finish()
                    }

                }
        )
    }

}
