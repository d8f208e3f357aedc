/*
 * Keeps process-wide state for the Weibo integration: a one-time SDK setup and the auth and share
 * listeners for the current request. The do methods store the caller's listener and then open
 * WbEntryActivity. That activity later fetches the listener through findAuthListener or
 * findShareListener to report the outcome.
 */
package platform.social

import android.app.Activity
import android.app.Application

import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.auth.AuthInfo

import java.lang.ref.WeakReference

import platform.nanoinject.NanoInject
import platform.social.auth.AuthListener
import platform.social.share.ShareListener
import platform.social.share.SharePlatform
import platform.social.share.model.BaseImage
import platform.social.share.model.BaseLink
import platform.social.share.model.WeiboLink

object WbHelper {
    /**
     * One request code serves every WbEntryActivity launch, so callers get auth and share results
     * under the same code.
     */
    val kRequestCode = 101

    /**
     * Guards initSdk so WbSdk.install runs once per process.
     */
    private var inited = false
    private var cActivity: WeakReference<Activity>? = null
    /**
     * Only one listener of each kind is held; a new request replaces the previous one before its
     * activity starts.
     */
    private var cAuthListener: AuthListener? = null
    private var cShareListener: ShareListener? = null

    fun initSdk() {
        if (!inited) {
            val application = NanoInject.instance().get(Application::class.java)
            // The app key and redirect URL from SocialConsts feed the AuthInfo passed to install.
            val appKey = SocialConsts.WB_APP_KEY
            val redirectUrl = SocialConsts.WB_REDIRECT_URL
            WbSdk.install(
                application,
                AuthInfo(application, appKey, redirectUrl, "")
            )
            inited = true
        }
    }

    fun isAppInstalled(): Boolean {
        val application = NanoInject.instance().get(Application::class.java)
        return WbSdk.isWbInstall(application)
    }

    fun doAuth(activity: Activity, listener: AuthListener?) {
        cActivity = WeakReference(activity)
        cAuthListener = listener
        WbEntryActivity.startAuth(activity, kRequestCode)
    }

    fun doShareLink(
        activity: Activity,
        platform: SharePlatform,
        link: BaseLink,
        listener: ShareListener?
    ) {
        cActivity = WeakReference(activity)
        cShareListener = listener
        // The link is cast to WeiboLink, so any other BaseLink subtype throws ClassCastException
        // here.
        WbEntryActivity.startShareLink(activity, link as WeiboLink, kRequestCode)
    }

    fun doSharePhoto(
        activity: Activity,
        platform: SharePlatform,
        photo: BaseImage,
        listener: ShareListener?
    ) {
        cActivity = WeakReference(activity)
        cShareListener = listener
        WbEntryActivity.startSharePhoto(activity, photo, kRequestCode)
    }

    /**
     * Read by WbEntryActivity's callbacks; these return null when the request passed no listener.
     */
    fun findAuthListener(): AuthListener? = cAuthListener
    fun findShareListener(): ShareListener? = cShareListener
}
