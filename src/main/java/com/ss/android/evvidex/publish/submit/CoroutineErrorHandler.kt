/*
 * Acts as the coroutine exception handler for a BeatSubmitVideoTask, passing each uncaught
 * exception to the task's mUiHandler, where ErrorReportRunnable reports it.
 */
package com.ss.android.evvidex.publish.submit

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CoroutineErrorHandler(key: CoroutineContext.Key<CoroutineErrorHandler>, val task: BeatSubmitVideoTask, val function: (Throwable) -> Unit): AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The report and the callback run later on the handler's looper thread, not on the thread
        // that failed.
        task.mUiHandler.post(ErrorReportRunnable(exception, this))
    }
}
