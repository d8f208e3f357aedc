package platform.social.share

/**
 * Every callback carries the platform, so one listener can serve several share actions.
 */
interface ShareListener {
    fun onStart(platform: SharePlatform)
    fun onResult(platform: SharePlatform)
    fun onError(platform: SharePlatform, t: Throwable)
    fun onCancel(platform: SharePlatform)
}
