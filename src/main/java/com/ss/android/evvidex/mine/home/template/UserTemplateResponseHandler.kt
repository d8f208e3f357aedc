/*
 * Extends the JSON response handler so that a successful response carrying a UserTemplateResult
 * has its entries parsed into typed fields before the result is returned.
 */
package com.ss.android.evvidex.mine.home.template

import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import platform.http.result.ProcessResult
import platform.http.result.SucceedResult

abstract class UserTemplateResponseHandler<T> : JsonResponseHandler<T>() {
    override fun handleProcessResult(processResult: ProcessResult): IResult {
        val result = super.handleProcessResult(processResult)
        if (result is SucceedResult) {
            // Any other data type becomes null here, and the result passes through unchanged.
            val data = result.data as? UserTemplateResult
            data?.parseItems()
        }
        return result
    }
}
