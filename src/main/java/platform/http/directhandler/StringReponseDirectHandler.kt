/*
 * Turns an OkHttp Response into its body text paired with an IResult: success gives the text and
 * SucceedResult, while failure gives an empty string and a result holding either the IOException
 * or the HTTP code and message.
 */
package platform.http.directhandler

import java.io.IOException

import kotlin.Pair

import okhttp3.Response

import platform.http.result.IResult
import platform.http.result.LocalIoFailedResult
import platform.http.result.StatusCodeFailedResult
import platform.http.result.SucceedResult

/**
 * 以字符串处理返回
 */
class StringReponseDirectHandler : ResponseDirectHandler<String>() {
    override fun process(response: Response): Pair<String?, IResult> {
        return if (response.isSuccessful) {
            try {

                val body = response.body()
                    ?: throw IOException("Empty Response Body Exception")

                // string() reads the whole body into memory; an IOException here takes the same
                // LocalIoFailedResult path as a missing body.
                val responseString = body.string()
                Pair(responseString, SucceedResult())
            } catch (e: IOException) {
                val ioFailedResult = LocalIoFailedResult()
                ioFailedResult.exception = e
                Pair("", ioFailedResult)
            }

        } else {
            val statusCodeFailedResult = StatusCodeFailedResult()
            statusCodeFailedResult.code = response.code()
            statusCodeFailedResult.message = response.message()
            Pair("", statusCodeFailedResult)
        }
    }
}
