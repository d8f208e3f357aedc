/*
 * Handles the JSON response of a blog delete request for the detail fragment. A progress dialog is
 * shown in begin and closed in end, and success leads to a confirmation hint.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.entity.DeleBlogResultEntity
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import de.greenrobot.event.EventBus
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult

class DeleteBlogFromListHandler(
    val fragment: NewBlogDetailPicFragment,
    val pPostId: String
) : JsonResponseHandler<DeleBlogResultEntity>() {
    override fun begin() {
        fragment.mDialogFactory.showProgressDialog("正在删除", true)
    }

    override fun success(data: DeleBlogResultEntity) {
        // BlogDeleteEvent is posted with pPostId and the host activity is closed only after the
        // hint's callback runs.
        TCDialogs.showDeleteBlogLorrirenKeepHint(fragment) {
            EventBus.getDefault().post(BlogDeleteEvent(pPostId))
            fragment.activity?.finish()
        }
    }

    override fun end(result: IResult) {
        fragment.mDialogFactory.dissProgressDialog()
    }

}
