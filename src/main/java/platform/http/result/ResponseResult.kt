/*
 * Wraps an OkHttp Response, whose type is 0 when the response was successful and 1 otherwise.
 */
package platform.http.result

import okhttp3.Response

class ResponseResult(val resp: Response) : IResult {
  override fun type(): Int = if (!resp.isSuccessful) {
    1
  } else 0
}
