/*
 * Callbacks for one authorization attempt, each tagged with the platform decoded from the SDK's
 * reply.
 */
package platform.social

/**
 * Desc：授权回调监听
 */
interface AuthListener {
    fun onComplete (platform: AuthPlatform, data: Map<String, String>)
    fun onCancel (platform: AuthPlatform)
    fun onError (platform: AuthPlatform, t: Throwable)
    fun onStart (platform: AuthPlatform)
}
