/*
 * Callbacks that report the stages of an authorization, each naming its platform; onComplete also
 * receives a string map.
 */
package platform.social.auth

interface AuthListener {
    fun onStart(platform: AuthPlatform)
    fun onComplete(platform: AuthPlatform, data: Map<String, String>)
    fun onError(platform: AuthPlatform, t: Throwable)
    fun onCancel(platform: AuthPlatform)
    fun onContinue(platform: AuthPlatform, code: String)
}
