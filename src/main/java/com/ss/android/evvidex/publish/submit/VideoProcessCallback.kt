/*
 * Connects movie making to the submit coroutine. Progress is scaled into the task's progress,
 * completion stores the output paths and resumes the coroutine, and an error fails it with type 1.
 */
package com.ss.android.evvidex.publish.submit

import unnamed.MovieMakeListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class VideoProcessCallback(private val continuation: Continuation<Unit>, private val task: BeatSubmitVideoTask): MovieMakeListener {
    private var resumed: Boolean = false

    override fun onCompleted(outputPath: String, transformedPhotos: List<String>) {
        task.submitModel.transformedPhotos = transformedPhotos
        // The model is filled before resuming so that the resumed code reads the new paths.
        task.submitModel.outputPath = outputPath
        if (!resumed) {
            resumed = true
            continuation.resume(Unit)
        }
        task.mMovieMaker.release()
    }

    override fun onProgress(progress: Float) {
        //上传中
        val curProgress = (progress * task.progressBase).toInt()
        task.postProgress(0, curProgress, "上传中")
    }

    override fun onError(errorCode: Int, errorSubCode: Int, progress: Float, msg: String?) {
        if (!resumed) {
            resumed = true
            continuation.resumeWithException(BeatSubmitVideoTask.SubmitVideoErrorException(1, msg  ?: ""))
        }
    }
}
