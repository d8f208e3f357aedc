/*
 * Tracks one image upload. Success appends the returned web image id to the task's imageIds, and
 * failure is marked handled. Both paths log the elapsed time. end resumes the waiting coroutine
 * without reporting the outcome.
 */
package com.ss.android.evvidex.publish.submit

import android.os.SystemClock
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.publish.model.ImageUploadResultModel
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult

class ImageUploadHandler(
        private val startTime: Long,
        private val continuation: Continuation<Unit>,
        private val task: BeatSubmitVideoTask,
        private val file: File
): JsonResponseHandler<ImageUploadResultModel>() {

    override fun success(data: ImageUploadResultModel) {
        // startTime must come from SystemClock.elapsedRealtime, because the difference is taken
        // against that clock.
        LogFacade.releaseConsumeTime(SystemClock.elapsedRealtime() - startTime, true, "beatvideo")
        val image = data.image
        // An image without a web id is dropped silently, so imageIds can end up shorter than the
        // number of uploads.
        if (image != null && image.webImageId != null) {
            task.submitModel.imageIds.add(image.webImageId)
        }
    }

    override fun failed(r: FailedResult) {
        r.setIsHandled(true)
        LogFacade.releaseConsumeTime(SystemClock.elapsedRealtime() - startTime, false, "beatvideo")
        super.failed(r)
    }

    override fun end(iResult: IResult) {
        super.end(iResult)
        continuation.resume(Unit)
    }

}
