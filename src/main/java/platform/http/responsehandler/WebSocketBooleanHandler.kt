/*
 * Parses a frame's text payload into a Boolean for onSuccess, or builds a
 * WebSocketParseFailedResult carrying this handler's method for onFailed.
 */
package platform.http.responsehandler

import com.ss.android.pb.frontier.Pbbp2

import platform.http.result.IResult
import platform.http.result.SucceedResult
import platform.http.result.WebSocketParseFailedResult

abstract class WebSocketBooleanHandler(
    serviceId: Int,
    method: Int
) : AbstractWebSocketMessageHandler(serviceId, method) {

    override fun parseFrame(frame: Pbbp2.Frame): IResult {
        return try {
            // The bytes are decoded with the default charset; toBoolean is true only for "true" in
            // any letter case, so text such as 1 gives false rather than failing.
            val data = String(frame.payload.toByteArray()).toBoolean()
            SucceedResult().apply {
                this.data = data
            }
        } catch (t: Throwable) {
            WebSocketParseFailedResult().apply {
                this.method = this@WebSocketBooleanHandler.method
            }
        }
    }

    override fun onFrameResult(result: IResult) {
        when (result) {
            is SucceedResult -> onSuccess(result.data as Boolean)
            else -> onFailed(result)
        }
    }

    protected abstract fun onSuccess(booleanValue: Boolean)
    protected abstract fun onFailed(result: IResult)

}
