package platform.http.responsehandler

import com.ss.android.pb.frontier.Pbbp2

import platform.http.result.IResult

/**
 * 生命周期
 * request -->  parse --> success // failed
 *
 * @param serviceId ws-request.type 请求的ServiceId.
 * 跨层的 identity.
 * @param method ws-request.method Service 下的第二层的 identity
 */
abstract class AbstractWebSocketMessageHandler(
    val serviceId: Int,
    val method: Int
) {
    /**
     * Subclasses here catch every Throwable and return a failure result instead of throwing.
     */
    abstract fun parseFrame(frame: Pbbp2.Frame): IResult
    /**
     * Receives whatever parseFrame returned, success or failure.
     */
    abstract fun onFrameResult(result: IResult)
}
