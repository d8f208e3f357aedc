/*
 * Handles the JSON response of a blog delete request made from NewFeedMainFragment, and ties the
 * request to the fragment's lifecycle. begin shows a progress dialog and end dismisses it. On
 * success, it shows the keep hint dialog, whose callback runs DeleteBlogKeepHintAction with this
 * handler, so the action reads the same fragment and post.
 */
package com.ss.android.evvidex.newfeed

import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.entity.DeleBlogResultEntity
import com.ss.android.evvidex.common.model.bean.PostCard

import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult

class DeleteBlogResponseHandler(val fragment: NewFeedMainFragment, val post: PostCard)
    : JsonResponseHandler<DeleBlogResultEntity>() {
    override fun lifecycle(): PageLifecycle? {
        return fragment
    }

    override fun begin() {
        fragment.mDialogFactory.showProgressDialog("正在删除", true)
    }

    override fun end(result: IResult) {
        fragment.mDialogFactory.dissProgressDialog()
    }

    override fun success(data: DeleBlogResultEntity) {
        TCDialogs.showDeleteBlogLorrirenKeepHint(fragment) {
            DeleteBlogKeepHintAction(this).invoke()
        }
    }
}
