package com.ss.android.evvidex.dynamic.model

import com.google.gson.JsonParser
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import platform.http.result.ProcessResult
import platform.http.result.SucceedResult

abstract class NewsTotalResponseHandler<T> : JsonResponseHandler<T>() {
    override fun handleProcessResult(processResult: ProcessResult): IResult {
        val result = super.handleProcessResult(processResult)
        // Reparsing the raw body keeps every key, even ones with no field. A parse error is only
        // printed, and the normal result still returns.
        try {
            if (result is SucceedResult) {
                val data = result.data
                if (data is NewsTotalResultModel) {
                    data.allExtra = JsonParser().parse(processResult.content)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return result
    }
}
