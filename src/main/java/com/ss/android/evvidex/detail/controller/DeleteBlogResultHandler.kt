/*
 * Response handler for deleting a post. It shows the "正在删除" progress dialog when the request
 * begins and dismisses it in end. On success it shows the delete hint, and the hint's callback
 * runs BlogDeleteSuccessAction with this handler's postId.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.entity.DeleBlogResultEntity
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult

class DeleteBlogResultHandler(val fragment: BlogDetailPicFragment,val postId:String):JsonResponseHandler<DeleBlogResultEntity>(){

    override fun begin() {
        fragment.mDialogFactory.showProgressDialog("正在删除",true)
    }

    override fun end(result: IResult) {
        fragment.mDialogFactory.dissProgressDialog()
    }
    override fun success(data: DeleBlogResultEntity) {

        TCDialogs.showDeleteBlogLorrirenKeepHint(fragment) { BlogDeleteSuccessAction(this).invoke() }//删除成功提醒
    }
}
