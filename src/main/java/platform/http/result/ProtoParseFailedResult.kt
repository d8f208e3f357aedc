/*
 * Reports a failed protobuf parse with type code 6, carrying the cause, request URL and raw
 * content, which toString joins with ";;;".
 */
package platform.http.result

/**
 * ProtoBuf数据解析失败
 */
class ProtoParseFailedResult : FailedResult() {

  var exception: Throwable? = null
  var url: String? = ""
  var content: String? = ""

  override fun type(): Int = 6

  override fun toString(): String = exception.toString() + ";;;" + content + ";;;" + url
}
