/*
 * Holds the process-wide login state for the open SDK. initOpenApi creates one API instance from
 * the injected Application on first use and keeps it. doAuth stores the listener and a fresh
 * random state, then sends the login request. The entry activity later reads cAuthListener and
 * cAuthState to check and report the result, so doAuth must run before a response arrives.
 */
package platform.social

import android.app.Activity
import android.app.Application

import com.bytedance.sdk.account.bdopen.impl.BDOpenConfig
import com.bytedance.sdk.account.common.model.SendAuth
import com.bytedance.sdk.account.open.tt.api.TTOpenApi
import com.bytedance.sdk.account.open.tt.impl.TTOpenApiFactory

import java.lang.ref.WeakReference
import java.security.SecureRandom

import platform.nanoinject.NanoInject
import platform.social.auth.AuthListener

object BdOpenHelper {
    private var mBdOpenApi: TTOpenApi? = null


    /**
     * Only the first call sets up the factory with the client key. Later calls return the stored
     * instance. A null from create raises NullPointerException.
     */
    fun initOpenApi(): TTOpenApi {
        var openApi = mBdOpenApi
        if (openApi == null) {
            val app: Application = NanoInject.instance().get(Application::class.java)
            TTOpenApiFactory.init(BDOpenConfig(SocialConsts.APP_CLIENT_KEY_OPEN_SDK))
            openApi = TTOpenApiFactory.create(app)
            mBdOpenApi = openApi
        }
        if (openApi == null) {
            throw NullPointerException()
        }
        return openApi;
    }

    private var cActivity: WeakReference<Activity>? = null
    @JvmField
    var cAuthListener: AuthListener? = null

    internal var cAuthState: String? = null

    /**
     * Draws 16 random bytes and writes each as two lowercase hex digits, giving a 32-character
     * string.
     */
    private fun newAuthState(): String {
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        return bytes.joinToString("") { String.format("%02x", it) }
    }


    fun doAuth(activity: Activity, listener: AuthListener?) {
        cActivity = WeakReference<Activity>(activity)
        cAuthListener = listener
        val request = SendAuth.Request()
        request.scope = "user_info"
        val state = newAuthState()
        cAuthState = state
        request.state = state
        request.callerLocalEntry = "com.ss.android.evvidex.bdopen.BdEntryActivity"
        // If the weak reference is already empty, nothing is sent, although the listener and state
        // have already been stored.
        cActivity?.get()?.let { a ->
            val openApi = TTOpenApiFactory.create(a)
            // When the app is installed, it handles the login. Otherwise the web login flow inside
            // this app is used.
            if(openApi.isAppInstalled) {
                openApi.sendAuthLogin(request)
            }else {
                openApi.sendInnerWebAuthRequest(request)
            }
        }
    }

}
