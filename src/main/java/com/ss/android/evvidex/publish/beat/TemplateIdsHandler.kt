/*
 * Turns a JSON request for template ids into the result of a suspended coroutine, whose
 * continuation may be resumed only once. Success passes on the result's ids, and failure passes on
 * an empty list. lifecycle() ties the request to the fragment's page lifecycle.
 */
package com.ss.android.evvidex.publish.beat

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult

class TemplateIdsHandler internal constructor(
    private val continuation: Continuation<List<String>>,
    val fragment: BeatTemplateEntryFragment
) : JsonResponseHandler<BeatUserTemplateResultModel>() {
    override fun lifecycle(): PageLifecycle = fragment

    override fun success(data: BeatUserTemplateResultModel) {
        resumeWithIds(data)
    }

    fun resumeWithIds(result: BeatUserTemplateResultModel) {
        val ids = result.ids
        continuation.resume(ids)
    }

    override fun failed(r: FailedResult) {
        super.failed(r)
        // A failed request resumes with no ids instead of an exception.
        continuation.resume(emptyList())
    }
}
