/*
 * Handles the JSON response of a blog delete request for a picture detail activity. A progress
 * dialog is shown when the request begins and dismissed when it ends. On success, a keep-hint
 * dialog is shown, and its callback runs DeleteBlogSuccessAction with this handler.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.entity.DeleBlogResultEntity
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult

class DeleteBlogHandler(
    val activity: BasePicDetailActivity,
    val postId: String
) : JsonResponseHandler<DeleBlogResultEntity>() {

    /**
     * Ties the request to the activity, which acts as its page lifecycle.
     */
    override fun lifecycle(): PageLifecycle? = activity

    override fun begin() {
        activity.mDialogFactory.showProgressDialog("正在删除", true)
    }

    override fun end(result: IResult) {
        activity.mDialogFactory.dissProgressDialog()
    }

    override fun success(data: DeleBlogResultEntity) {
        // The second parameter keeps its default value
        TCDialogs.showDeleteBlogLorrirenKeepHint(activity) {
            DeleteBlogSuccessAction(this).invoke()
        }
    }
}
