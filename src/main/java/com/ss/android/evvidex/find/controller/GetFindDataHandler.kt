/*
 * Bridges a JSON HTTP callback to a coroutine: a parsed result resumes the continuation with the
 * data, a failure resumes it with null, and lifecycle ties the request to the owning fragment.
 */
package com.ss.android.evvidex.find.controller

import com.ss.android.evvidex.find.model.SearchFindResultModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult

class GetFindDataHandler(private val continuation: Continuation<SearchFindResultModel?>,
                         private val owner: SearchFragment,
                         private val lastId: String) : JsonResponseHandler<SearchFindResultModel>() {

    override fun success(data: SearchFindResultModel) {
        continuation.resume(data)
    }

    override fun lifecycle(): SearchFragment {
        return owner
    }

    override fun failed(r: FailedResult) {
        // The base failure handling runs first, then the coroutine resumes.
        super.failed(r)
        continuation.resume(null)
    }
}
