/*
 * Sends requests to the WeChat SDK for login, payment, mini-program launch and sharing of links,
 * images, videos, mini-program cards and text, and routes incoming intents back to the SDK. Every
 * request goes through the IWXAPI returned by initApi. Auth and share calls first store the
 * calling Activity weakly and store the listener in shared fields; currentActivity,
 * currentAuthListener and currentShareListener return these. Each new call overwrites whatever the
 * previous call stored.
 */
package platform.social

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Build
import android.util.Log

import androidx.core.content.FileProvider

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.File
import java.lang.ref.WeakReference

import platform.nanoinject.NanoInject
import platform.social.auth.AuthListener
import platform.social.share.ShareListener
import platform.social.share.SharePlatform
import platform.social.share.model.BaseImage
import platform.social.share.model.BaseLink

object WxHelper {
    private var cApi: IWXAPI? = null
    /**
     * Returns cApi when it is set. Otherwise it takes the Application from NanoInject, builds an
     * IWXAPI with SocialConsts.WX_APPID and registers that app id before returning it.
     */
    fun initApi(): IWXAPI {
        return cApi ?: NanoInject.instance().get(Application::class.java).let {
            WXAPIFactory.createWXAPI(it, SocialConsts.WX_APPID, true).apply {
                registerApp(SocialConsts.WX_APPID)
            }
        }
    }

    fun isAppInstalled(): Boolean = initApi().isWXAppInstalled

    /**
     * This is held through a WeakReference so that storing it here does not keep a finished
     * Activity reachable, and currentActivity then returns null.
     */
    private var cActivity: WeakReference<Activity>? = null

    fun currentActivity(): Activity? = cActivity?.get()

    private var cAuthListener: AuthListener? = null

    fun currentAuthListener() = cAuthListener

    /**
     * Records the activity and listener before sending, so the stored listener belongs to the
     * latest auth request. The request asks for the snsapi_userinfo scope and carries a fixed
     * state string.
     */
    fun doAuth(activity: Activity, listener: AuthListener?) {
        cActivity = WeakReference(activity)
        cAuthListener = listener
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"
        initApi().sendReq(req)
    }

    /**
     * All values are passed to PayReq as given, and any of them may be null.
     */
    fun doPay(
        appId: String?, partnerId: String?, prepayId: String?,
        packageValue: String?, nonceStr: String?, timeStamp: String?,
        sign: String?, extData: String?
    ): Boolean {
        val api = initApi()
        val req = PayReq()
        req.appId = appId
        req.partnerId = partnerId
        req.prepayId = prepayId
        req.packageValue = packageValue
        req.nonceStr = nonceStr
        req.timeStamp = timeStamp
        req.sign = sign
        req.extData = extData
        // When checkArgs rejects the request, nothing is sent and false is returned. Otherwise the
        // result of sendReq is returned.
        return if (req.checkArgs()) {
            api.sendReq(req)
        } else false
    }

    fun openMiniProgram(userName: String?, path: String?, miniType: Int) {
        // A null userName makes the whole call a no-op.
        userName?.apply {
            val api = initApi()
            val req = WXLaunchMiniProgram.Req()
            req.userName = this
            // A null or empty path is not set, so the request keeps the SDK's default path.
            if (!path.isNullOrEmpty()) req.path = path
            req.miniprogramType = miniType
            api.sendReq(req)
        }
    }

    /**
     * Doing a share replaces this listener, and so does a new auth request's listener in its own
     * field. Because of that, overlapping requests of one kind see only the latest listener.
     */
    private var cShareListener: ShareListener? = null
    fun currentShareListener() = cShareListener
    fun doShareLink(
        activity: Activity, platform: SharePlatform,
        link: BaseLink, listener: ShareListener?,
    ) {
        cActivity = WeakReference(activity)
        cShareListener = listener
        // The request is built and sent inside the thumbnail callback, so sending happens only
        // after the icon has been loaded.
        PhotoLoader.toBitmapThumb(link.icon) { bitmap, err ->
            if (err != null) {
                // If loading the thumbnail fails, the error goes to the listener and no share is
                // sent.
                listener?.onError(platform, err)
                return@toBitmapThumb
            }
            val wxWebpageObject = WXWebpageObject()
            wxWebpageObject.webpageUrl = link.link
            Log.e("WxShare", wxWebpageObject.webpageUrl)
            val wxMediaMessage = WXMediaMessage(wxWebpageObject)
            wxMediaMessage.title = link.title
            wxMediaMessage.description = link.content
            if (bitmap != null) {
                wxMediaMessage.setThumbImage(bitmap)
            }
            val req = SendMessageToWX.Req()
            // The transaction id is the decimal hashCode of the link object, and it may be
            // negative.
            req.transaction = link.hashCode().toString()
            req.message = wxMediaMessage
            // WechatMoments posts to the timeline scene, and every other platform value goes to a
            // chat session.
            if (platform == SharePlatform.WechatMoments) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline
            } else {
                req.scene = SendMessageToWX.Req.WXSceneSession
            }
            initApi().sendReq(req)
        }
    }

    fun doSharePhoto(
        activity: Activity, platform: SharePlatform,
        photo: BaseImage, listener: ShareListener?,
    ) {
        cActivity = WeakReference(activity)
        cShareListener = listener
        val wxImageObject = WXImageObject()
        // For a photo, only the local file path or URI is sent; no bitmap or thumbnail is
        // attached.
        wxImageObject.imagePath = getLocalFileUri(activity, photo.localPath)
        val wxMediaMessage = WXMediaMessage(wxImageObject)
        val req = SendMessageToWX.Req()
        req.transaction = photo.hashCode().toString()
        req.message = wxMediaMessage
        if (platform == SharePlatform.WechatMoments) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession
        }
        initApi().sendReq(req)
    }

    fun doShareVideoUrl(
        activity: Activity, platform: SharePlatform,
        video: BaseLink, listener: ShareListener?,
    ) {
        cActivity = WeakReference(activity)
        cShareListener = listener
        // The load error is ignored here, so the video is still shared without a thumbnail when
        // the icon fails. The low-band URL is the same as the main URL.
        PhotoLoader.toBitmapThumb(video.icon) { bitmap, _ ->
            val wxVideoObject = WXVideoObject()
            wxVideoObject.videoUrl = video.link
            wxVideoObject.videoLowBandUrl = wxVideoObject.videoUrl
            val wxMediaMessage = WXMediaMessage(wxVideoObject)
            wxMediaMessage.title = video.title
            wxMediaMessage.description = video.content
            if (bitmap != null) {
                wxMediaMessage.setThumbImage(bitmap)
            }
            val req = SendMessageToWX.Req()
            req.transaction = video.hashCode().toString()
            req.message = wxMediaMessage
            if (platform == SharePlatform.WechatMoments) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline
            } else {
                req.scene = SendMessageToWX.Req.WXSceneSession
            }
            initApi().sendReq(req)
        }
    }

    fun doShareWXMiniProgram(
        activity: Activity, miniProgramId: String,
        miniProgramPath: String, link: BaseLink,
        listener: ShareListener?,
    ) {
        cActivity = WeakReference(activity)
        cShareListener = listener
        // The second argument false is passed to the loader, and here too the load error is
        // ignored. This share always goes to a chat session and never to Moments, and the type is
        // fixed at 0.
        PhotoLoader.toBitmapThumb(link.icon, false) { bitmap, _ ->
            val wxMiniProgramObject = WXMiniProgramObject()
            wxMiniProgramObject.webpageUrl = link.link
            wxMiniProgramObject.miniprogramType = 0
            wxMiniProgramObject.userName = miniProgramId
            wxMiniProgramObject.path = miniProgramPath
            val wxMediaMessage = WXMediaMessage(wxMiniProgramObject)
            wxMediaMessage.title = link.title
            wxMediaMessage.description = link.content
            wxMediaMessage.setThumbImage(bitmap)
            val req = SendMessageToWX.Req()
            // Here the transaction id comes from the URL string, not the BaseLink object.
            req.transaction = link.link.hashCode().toString()
            req.message = wxMediaMessage
            req.scene = SendMessageToWX.Req.WXSceneSession
            initApi().sendReq(req)
        }
    }

    /**
     * Sends synchronously and stores no activity or listener. The transaction is text.hashCode(),
     * so for the text "a" it is "97".
     */
    fun doShareText(text: String, platform: SharePlatform = SharePlatform.WechatFriend) {
        val wxTextObject = WXTextObject()
        wxTextObject.text = text
        val msg = WXMediaMessage()
        msg.mediaObject = wxTextObject
        msg.description = text
        val req = SendMessageToWX.Req()
        req.transaction = text.hashCode().toString()
        req.message = msg
        if (platform == SharePlatform.WechatMoments) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession
        }
        initApi().sendReq(req)
    }

    /**
     * A null intent is only logged. A non-null one is handed to the SDK, which dispatches its
     * result to handler.
     */
    fun handleIntent(intent: Intent?, handler: IWXAPIEventHandler) {
        if (intent == null) {
            Log.e("SocialUtils", "intent is null?!")
            return
        }
        val api = initApi()
        api.handleIntent(intent, handler)
    }

    /**
     * Turns a local image path into something the WeChat app can read. Below API 30 the plain path
     * is returned, as it is when the file does not exist.
     */
    private fun getLocalFileUri(activity: Activity, localPhotoPath: String): String {
        if (Build.VERSION.SDK_INT < 30) { // Android 11
            return localPhotoPath
        }
        // On API 30 and above, an existing file is wrapped in a FileProvider content URI. Read
        // permission on that URI is granted to the WeChat package, and the URI string is returned.
        val shareFile = File(localPhotoPath)
        if (!shareFile.exists()) { // 如果文件不存在，返回原路径
            return localPhotoPath
        }
        //Android 11以上版本请使用FileProvider的方式
        val fileUri = FileProvider.getUriForFile(
            activity, "com.ss.android.evvidex.fileProvider", shareFile
        )
        //授权给微信访问路径
        activity.grantUriPermission(
            "com.tencent.mm", fileUri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
        return fileUri.toString()
    }
}
