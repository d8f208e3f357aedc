/*
 * Handles the reply to a cover upload that comes before a video is published. A progress dialog
 * shows while the request runs, and end closes it. On success, the returned cover address is
 * stored on the upload item and a thumbnail is requested. The upload starts from the thumbnail
 * callback. An error-number reply only shows a toast with the server message.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.entity.MediaItem
import com.ss.android.evvidex.common.entity.VideoUpItem
import com.ss.android.evvidex.publish.model.VideoCoverUpLoadModel

import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.IResult
import platform.util.action.Action2

class CheckNewCoverResponseHandler(val activity: PublishVideoActivity, val videoUpItem: VideoUpItem) :
    JsonResponseHandler<VideoCoverUpLoadModel>() {
    /**
     * Ties the request to the activity's page lifecycle.
     */
    override fun lifecycle(): PageLifecycle? {
        return activity
    }

    override fun begin() {
        super.begin()
        activity.mDialogFactory.showProgressDialog("视频发布准备中...", true)
    }

    override fun success(data: VideoCoverUpLoadModel) {
        if (data.data != null) {
            videoUpItem.videoCoverChooseByUser = data.data!!.src
            // The callback is kept on the activity and ignores its arguments; it only starts the
            // upload once the thumbnail step calls back.
            activity.mThumbCallback = object : Action2<MediaItem, String> {
                override fun action(mediaItem: MediaItem, path: String) {
                    activity.startUploadVideo(videoUpItem)
                }
            }
            GenThumbImageManager.getInstance().sendCreateThumbMsg(videoUpItem, activity.mThumbCallback)
        }

    }

    override fun errNoFailed(r: ErrNoFailedResult) {
        ToastUtils.showCenter("视频封面上传失败" + r.errMsg)
    }

    override fun end(iResult: IResult) {
        super.end(iResult)
        activity.mDialogFactory.dissProgressDialog()
    }
}
