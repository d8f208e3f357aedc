/*
 * Adds an optional decryption step to JSON responses: when enabled, successful data goes through
 * decrypt and a null result calls onDecryptFailed instead of onDecryptSuccess; when disabled, data
 * passes straight to onDecryptSuccess.
 */
package platform.http.responsehandler

/**
 * secure
 */
abstract class JsonSecureResponseHandler<T>(private val isEncryptedEnabled: Boolean) : JsonResponseHandler<T>() {

    override fun success(data: T & Any) {
        if (isEncryptedEnabled) {

            val decrypt = decrypt(data)
            if (decrypt != null) {
                onDecryptSuccess(decrypt)
            } else {
                onDecryptFailed()
            }
        } else {
            onDecryptSuccess(data)
        }
    }

    abstract fun decrypt(data: T): T?
    abstract fun onDecryptSuccess(data: T)
    abstract fun onDecryptFailed()

}
