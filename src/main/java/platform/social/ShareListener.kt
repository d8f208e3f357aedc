/*
 * Callbacks for one share attempt, each tagged with the platform decoded from the SDK's reply.
 */
package platform.social

/**
 * Desc：分享回调监听
 */
interface ShareListener {
    fun onResult (platform: SharePlatform)
    fun onCancel (platform: SharePlatform)
    fun onError (platform: SharePlatform, t: Throwable)
    fun onStart (platform: SharePlatform)
}
