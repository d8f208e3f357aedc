/*
 * Builds an authorization request for one platform and runs it only if that platform's client is
 * installed. The Builder collects the activity, platform, optional listener and extra info. doAuth
 * checks the install and then hands everything to SocialHelper.doAuth.
 */
package platform.social.auth

import android.app.Activity
import platform.social.SocialHelper
import platform.social.SocialToastUtils

class AuthAction private constructor(val activity: Activity,
                                     val platform: AuthPlatform,
                                     val listener: AuthListener?,
                                     val extraInfo: AuthExtraInfo?) {
    class Builder(private val activity: Activity) {
        /**
         * This is lateinit, so build() throws UninitializedPropertyAccessException unless
         * platform() was called first.
         */
        private lateinit var platform: AuthPlatform
        private var listener: AuthListener? = null
        private var extraInfo: AuthExtraInfo? = null

        fun platform(platform: AuthPlatform): Builder {
            this.platform = platform
            return this
        }

        fun listener(listener: AuthListener?): Builder {
            this.listener = listener
            return this
        }

        fun extraInfo(extraInfo: AuthExtraInfo?): Builder {
            this.extraInfo = extraInfo
            return this
        }

        fun build(): AuthAction {
            return AuthAction(activity, platform, listener, extraInfo)
        }
    }

    /**
     * When the client is missing, this only shows the install message and returns, so the listener
     * gets no callback from this method.
     */
    fun doAuth() {
        when (platform) {
            // Douyin is checked through the activity-based install check, while every other
            // platform uses the platform-based one.
            AuthPlatform.Douyin -> {
                if (!SocialHelper.isDouYinClientInstall(activity)) {
                    SocialToastUtils.show(SocialHelper.clientInstallMessage(platform))
                    return
                }
            }
            else -> {
                if (!SocialHelper.isClientInstall(platform)) {
                    SocialToastUtils.show(SocialHelper.clientInstallMessage(platform))
                    return
                }
            }


        }
        SocialHelper.doAuth(activity, platform, listener, extraInfo)
    }
}
