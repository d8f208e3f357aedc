/*
 * Deletes a video card on the server when invoked; the page refer argument is not used. The
 * response handler ties the request to the lifecycle given at construction, but shows and
 * dismisses its progress dialog through the lifecycle held by TCUserFunctions. On success it
 * toasts, posts a BlogDeleteEvent and reports true to the delete callback. On failure it keeps the
 * base failure handling and reports false.
 */
package com.ss.android.evvidex.publish.func

import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.detail.model.VideoHttpAgent
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult

internal class DeleteVideoAction(private val functions: TCUserFunctions,
                             private val videoCard: VideoCard, private val lifecycle: PageLifecycle): (PageRefer) -> Unit {

    override fun invoke(pageRefer: PageRefer) {
        VideoHttpAgent.deleteVideo(videoCard.vid, object : SimpleJsonResponseHandler() {

            // This is the constructor's lifecycle, not functions.lifecycle, so the request and the
            // dialog may be tied to different pages.
            override fun lifecycle(): PageLifecycle? = lifecycle

            override fun begin() {
                functions.lifecycle?.toDialogFactory()?.showProgressDialog("正在删除", true)
            }

            override fun end(result: IResult) {
                functions.lifecycle?.toDialogFactory()?.dissProgressDialog()
            }

            override fun success() {
                ToastUtils.show("视频删除成功")
                // The event carries the video's vid and the type tag "video".
                EventBus.getDefault().post(BlogDeleteEvent(videoCard.vid, "video"))
                functions.deleteVideoCallback?.invoke(true, videoCard)
            }

            override fun failed(failedResult: FailedResult) {
                // The base failure handling runs before the callback is told false.
                super.failed(failedResult)
                functions.deleteVideoCallback?.invoke(false, videoCard)
            }
        })
    }
}
