/*
 * Marks a decryption failure as an IResult whose type code is 8.
 */
package platform.http.result

/**
 * 解密失败
 */
class DecryptFailedResult : IResult {
  override fun type(): Int = 8
}
