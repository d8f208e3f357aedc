/*
 * Drives the delete-post request. A progress dialog is shown at the start and dismissed at the end
 * whatever the result, and on success a hint dialog triggers the delete broadcast.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.entity.DeleBlogResultEntity

import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult

class DeleteBlogDataHandler(val fragment: BaseFeedListFragment<*>, val postId: String) : JsonResponseHandler<DeleBlogResultEntity>() {
    override fun begin() {
        fragment.mDialogFactory.showProgressDialog("正在删除", true)
    }

    override fun end(result: IResult) {
        fragment.mDialogFactory.dissProgressDialog()
    }

    override fun success(data: DeleBlogResultEntity) {
        // The broadcast fires from the hint's callback, not directly on success.
        TCDialogs.showDeleteBlogLorrirenKeepHint(fragment) { DeleteBlogSuccessAction(this)() }
    }
}
