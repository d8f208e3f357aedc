/*
 * Reports a failed WebSocket parse with type code 7; method stays -1 unless a caller sets it.
 */
package platform.http.result

/**
 * WebSocket数据解析失败
 */
class WebSocketParseFailedResult : FailedResult() {

  var method: Int = -1

  override fun type(): Int = 7
}
