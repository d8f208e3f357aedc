/*
 * Reports a failed submission by setting the progress to failed at 100, then passes the error to
 * the handler's function.
 */
package com.ss.android.evvidex.publish.submit

class ErrorReportRunnable(private val error: Throwable, private val handler: CoroutineErrorHandler) : Runnable {
    override fun run() {
        // Among these callbacks, only VideoUploadCallback raises type 4, and it does so when
        // isRecycle is true.
        val showTipDialog = error is BeatSubmitVideoTask.SubmitVideoErrorException && error.errorType == 4
        handler.task.postProgress(-1, 100, "上传失败", false, showTipDialog)
        handler.function(error)
    }
}
