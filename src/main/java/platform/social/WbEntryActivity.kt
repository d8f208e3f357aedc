/*
 * Runs Weibo sign-in and sharing inside a short-lived activity that a caller opens for a result
 * through the companion start methods. The chosen action and its payload travel as intent extras;
 * onCreate sets up the SDK and both handlers, then extractIntent dispatches on the action. Results
 * from the Weibo app come back through onActivityResult or onNewIntent and go to the SDK handlers.
 * These end in the SDK callbacks, which hand the outcome to the listener WbHelper holds and then
 * finish the activity.
 */
package platform.social

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle

import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.auth.WbConnectErrorMessage
import com.sina.weibo.sdk.auth.sso.SsoHandler
import com.sina.weibo.sdk.share.WbShareCallback
import com.sina.weibo.sdk.share.WbShareHandler

import java.io.ByteArrayOutputStream
import java.util.HashMap

import platform.social.auth.AuthPlatform
import platform.social.share.SharePlatform
import platform.social.share.model.BaseImage
import platform.social.share.model.WeiboLink

class WbEntryActivity : Activity(), WbShareCallback {

    /**
     * Extra keys and action codes shared by the start methods and extractIntent; the codes start
     * at 1, so the getInt default of 0 never matches an action.
     */
    companion object {
        val kAction = "wb_action"
        val kActionAuth = 1
        val kActionShareLink = 2
        val kActionSharePhoto = 3
        val kActionShareText = 4
        val kLink = "wb_link"
        val kPhoto = "wb_photo"
        val kText = "wb_text"

        /**
         * Each start method puts the action code and its payload under these keys and opens this
         * activity for a result with the caller's request code.
         */
        fun startAuth(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, WbEntryActivity::class.java)
            intent.putExtra(kAction, kActionAuth)
            activity.startActivityForResult(intent, requestCode)
        }

        fun startShareLink(activity: Activity, link: WeiboLink, requestCode: Int) {
            val intent = Intent(activity, WbEntryActivity::class.java)
            intent.putExtra(kAction, kActionShareLink)
            intent.putExtra(kLink, link)
            activity.startActivityForResult(intent, requestCode)
        }

        fun startSharePhoto(activity: Activity, photo: BaseImage, requestCode: Int) {
            val intent = Intent(activity, WbEntryActivity::class.java)
            intent.putExtra(kAction, kActionSharePhoto)
            intent.putExtra(kPhoto, photo)
            activity.startActivityForResult(intent, requestCode)
        }

        fun startShareText(activity: Activity, text: String, requestCode: Int) {
            val intent = Intent(activity, WbEntryActivity::class.java)
            intent.putExtra(kAction, kActionShareText)
            intent.putExtra(kText, text)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Both handlers are built in onCreate before extractIntent runs, so the action methods find
     * them set.
     */
    private var shareHandler: WbShareHandler? = null
    private var ssoHandler: SsoHandler? = null

    private fun extractIntent(intent: Intent?) {
        val bundle = intent?.extras
        if (bundle == null) {
            // No parameters to act on
            finish()
            return
        }

        // getInt returns 0 when the extra is absent, and 0 or any unknown code matches no branch
        // of the when.
        val action = bundle.getInt(kAction)
        when (action) {
            kActionAuth -> {
                auth()
            }
            kActionShareLink -> {
                val link = bundle.getSerializable(kLink) as WeiboLink
                shareLink(link)
            }
            kActionSharePhoto -> {
                val photo = bundle.getSerializable(kPhoto) as BaseImage
                // The photo is wrapped in a WeiboLink with empty strings so it goes through
                // shareLink and its thumbnail loading.
                val link = WeiboLink("", photo, "")
                shareLink(link)
            }
            kActionShareText -> {
                // The text was stored with putExtra(String); a String is Serializable, so
                // getSerializable returns it and the cast holds.
                val text = bundle.getSerializable(kText) as String
                shareText(text)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initSdk installs the SDK only on its first call, so repeated launches reuse that setup.
        WbHelper.initSdk()
        ssoHandler = SsoHandler(this)
        shareHandler = WbShareHandler(this)
        shareHandler?.registerApp()

        extractIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A share result delivered as a new intent to this running activity is handed to the share
        // handler, which calls back one of the onWbShare methods.
        shareHandler?.doResultIntent(intent, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both handlers see every result: the SSO handler completes sign-in, and the share handler
        // checks the data for a share result.
        ssoHandler?.authorizeCallBack(requestCode, resultCode, data)
        shareHandler?.doResultIntent(data, this)
    }

    /**
     * Each share callback reports to the listener WbHelper holds, if any, and then finishes so
     * control returns to the caller.
     */
    override fun onWbShareFail() {
        WbHelper.findShareListener()?.onError(
            SharePlatform.Weibo,
            java.lang.RuntimeException("分享到微博失败")
        )
        finish()
    }

    override fun onWbShareCancel() {
        WbHelper.findShareListener()?.onCancel(SharePlatform.Weibo)
        finish()
    }

    override fun onWbShareSuccess() {
        WbHelper.findShareListener()?.onResult(SharePlatform.Weibo)
        finish()
    }

    private fun auth() {
        // The listener is read once before sign-in starts; every outcome below reports to it and
        // then finishes the activity.
        val listener = WbHelper.findAuthListener()
        ssoHandler?.authorize(
            object : WbAuthListener {
                override fun onSuccess(accessToken: Oauth2AccessToken) {
                    val bundle = HashMap<String, String>()
                    bundle["uid"] = accessToken.uid
                    bundle["access_token"] = accessToken.token
                    // expiresTime is sent as its decimal string, since the result map holds only
                    // strings.
                    bundle["expires_in"] = accessToken.expiresTime.toString()
                    listener?.onComplete(
                        AuthPlatform.Weibo, bundle
                    )
                    finish()
                }

                override fun cancel() {
                    listener?.onCancel(AuthPlatform.Weibo)
                    finish()
                }

                override fun onFailure(message: WbConnectErrorMessage) {
                    // When the SDK gives no error message, a fixed fallback text is used instead.
                    listener?.onError(
                        AuthPlatform.Weibo,
                        java.lang.RuntimeException(message.errorMessage ?: "验证微博帐号时出错")
                    )
                    finish()
                }
            }
        )
    }

    private fun shareLink(link: WeiboLink) {
        val message = WeiboMultiMessage()

        // The title goes in as text before the thumbnail loads, so it is still shared when no
        // image comes back.
        val textObject = TextObject()
        textObject.text = link.title
        message.textObject = textObject

        // Sharing waits for the thumbnail callback; on an exception the error is reported and the
        // return skips shareMessage.
        PhotoLoader.toBitmapThumb(link.icon) { bitmap, ex ->
            val listener = WbHelper.findShareListener()
            if (ex != null) {
                listener?.onError(SharePlatform.Weibo, ex)
                return@toBitmapThumb
            }
            // A null bitmap with no error leaves the message text-only.
            if (bitmap != null) {
                // The bitmap is PNG-encoded, a lossless format for which the quality value 100 is
                // ignored, and the bytes become the message image.
                ByteArrayOutputStream().use { output ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
                    val imageObject = ImageObject()
                    imageObject.imageData = output.toByteArray()
                    message.imageObject = imageObject
                }
            }
            shareHandler?.shareMessage(
                message,
                false
            )
        }
    }

    /**
     * Text sharing needs no image loading, so the message is sent at once.
     */
    private fun shareText(text: String) {
        val message = WeiboMultiMessage()

        val textObject = TextObject()
        textObject.text = text
        message.textObject = textObject

        shareHandler?.shareMessage(
            message,
            false
        )
    }
}
