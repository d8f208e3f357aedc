/*
 * Handles the JSON response of a blog delete request for a FrequentVisitFragment: a progress
 * dialog shows at begin and is dismissed at end, and on success a keep-hint dialog opens whose
 * callback broadcasts the deletion.
 */
package com.ss.android.evvidex.mine.controller

import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.entity.DeleBlogResultEntity

import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult

class DeleteBlogResponseHandler(private val fragment: FrequentVisitFragment, val postId: String) : JsonResponseHandler<DeleBlogResultEntity>() {

    override fun begin() {
        fragment.mDialogFactory.showProgressDialog("正在删除", true)
    }

    override fun end(result: IResult) {
        fragment.mDialogFactory.dissProgressDialog()
    }

    override fun success(data: DeleBlogResultEntity) {
        TCDialogs.showDeleteBlogLorrirenKeepHint(fragment, callback = DeleteBlogKeepHintAction(this))
    }
}
