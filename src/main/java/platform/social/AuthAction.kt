/*
 * Runs a third-party OAuth login on WeChat, QQ or Weibo through the Umeng share SDK. A Builder
 * collects the activity, the platform and an optional listener. doAuth then checks that the
 * platform's client app is installed and starts verification. Umeng callbacks pass through an
 * inner adapter, which converts each SHARE_MEDIA back to an AuthPlatform before calling the
 * listener.
 */
package platform.social

import android.app.Activity
import android.support.v4.util.ArrayMap
import android.widget.Toast
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Desc：第三方授权
 */
class AuthAction private constructor(

        val activity: Activity,
        val platform: AuthPlatform,
        val listener: AuthListener?
)
{

    fun doAuth () {
        // When the client app is not installed, a short toast is shown and no listener callback
        // fires.
        if (!isClientInstall(activity,platform)) {
            Toast.makeText(activity, "请安装客户端", Toast.LENGTH_SHORT).show()
            return
        }
        val shareApi = UMShareAPI.get(activity)
        shareApi.doOauthVerify(activity, platform.toUmPlatform(), InAuthListener(listener))
    }

    private inner class InAuthListener (val listener: AuthListener?) : UMAuthListener {

        override fun onComplete (shareMedia: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
            // A null data map becomes an empty map, so listeners always receive a non-null Map.
            listener?.onComplete(AuthPlatform.fromUmPlatform(shareMedia), data ?: ArrayMap())
        }

        override fun onCancel (shareMedia: SHARE_MEDIA?, action: Int) {
            listener?.onCancel(AuthPlatform.fromUmPlatform(shareMedia))
        }

        override fun onError (shareMedia: SHARE_MEDIA?, action: Int, t: Throwable?) {
            val p = AuthPlatform.fromUmPlatform(shareMedia)
            listener?.onError(p, t!!)
        }

        override fun onStart (shareMedia: SHARE_MEDIA?) {
            listener?.onStart(AuthPlatform.fromUmPlatform(shareMedia))
        }
    }

     class Builder (private val activity: Activity) {

        /**
         * Calling build() before platform() throws, because this lateinit field is still unset.
         */
        private lateinit var platform: AuthPlatform

        private var listener: AuthListener? = null

        fun platform(platform: AuthPlatform): Builder {
            this.platform = platform
            return this
        }

        fun listener(listener: AuthListener?): Builder {
            this.listener = listener
            return this
        }

        fun build (): AuthAction {
            return AuthAction(activity, platform, listener)
        }
    }
}
