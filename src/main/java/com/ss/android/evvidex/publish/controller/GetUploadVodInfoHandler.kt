/*
 * Delivers the fetched video upload credentials to the callback after writing a log line that
 * leaves them out. On failure only the base handling runs, and the callback is not invoked.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.main.model.VideoUploadAuthModel
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult

class GetUploadVodInfoHandler(private val callback: ((videoUploadAuthModel: VideoUploadAuthModel) -> Unit)): JsonResponseHandler<VideoUploadAuthModel>() {

    override fun success(data: VideoUploadAuthModel) {
        // 上传凭证不写入日志
        LogcatUtils.d("xxxxx", "upload vod info received")
        callback.invoke(data)
    }

    override fun failed(r: FailedResult) {
        super.failed(r)
    }
}
