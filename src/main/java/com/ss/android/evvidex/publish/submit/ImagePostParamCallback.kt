/*
 * Turns the parameter check's Boolean result into a coroutine resume. True continues the
 * coroutine, and false fails it with a SubmitVideoErrorException of type 0.
 */
package com.ss.android.evvidex.publish.submit

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ImagePostParamCallback(private val continuation: Continuation<Unit>): (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (result) {
            continuation.resume(Unit)
        } else {
            continuation.resumeWithException(BeatSubmitVideoTask.SubmitVideoErrorException(0, "检查参数异常"))
        }
    }
}
