/*
 * Shows a progress dialog while a blog-post delete request runs and hides it when the request
 * ends. On success it shows a hint dialog, and that dialog's callback posts a BlogDeleteEvent for
 * postId on the default EventBus.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.entity.DeleBlogResultEntity
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import de.greenrobot.event.EventBus
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult

class DeleteBlogResponseHandler(private val fragment: FollowFragment, private val postId: String) : JsonResponseHandler<DeleBlogResultEntity>() {

    override fun begin() {
        fragment.mDialogFactory.showProgressDialog("正在删除", true)
    }
    
    override fun end(result: IResult) {
        fragment.mDialogFactory.dissProgressDialog()
    }
    
    override fun success(data: DeleBlogResultEntity) {
        // The delete event is posted only when the hint dialog invokes this callback, not directly
        // on success.
        TCDialogs.showDeleteBlogLorrirenKeepHint(fragment) {
            EventBus.getDefault().post(BlogDeleteEvent(postId))
        }
    }
    
}
