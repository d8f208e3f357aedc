/*
 * Wraps the Tencent QQ SDK for login and for sharing links, photos and plain text to QQ or QZone.
 * Each SDK request gets its single Tencent instance from initTencent and stores its IUiListener in
 * uiListener. The host activity must pass its activity results to onActivityResult so the SDK can
 * reach that listener. Photo sharing first shrinks large files on a worker thread, then shares
 * from inside the completion callback. Results reach callers through AuthListener or
 * ShareListener, tagged with the chosen platform.
 */
package platform.social

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import org.json.JSONObject
import platform.nanoinject.NanoInject
import platform.social.auth.AuthListener
import platform.social.auth.AuthPlatform
import platform.social.share.ShareListener
import platform.social.share.SharePlatform
import platform.social.share.model.BaseImage
import platform.social.share.model.BaseLink
import platform.social.util.Utils

object QQHelper {

    /**
     * Holds the listener of the most recent login or share request; onActivityResult hands it to
     * the SDK, and the login callbacks clear it once they finish.
     */
    private var uiListener: IUiListener? = null

    // ================================================================================================
    // .globals
    // ================================================================================================

    val TAG = "QQHelper"

    private var cTencent: Tencent? = null
    private var cActivity: WeakReference<Activity>? = null
    private var cAuthListener: AuthListener? = null
    private var cShareListener: ShareListener? = null

    // ================================================================================================
    // .private methods
    // ================================================================================================

    private fun initTencent(): Tencent {

        // Creates the SDK instance on first use and caches it in cTencent, so every later request,
        // and the token doAuth sets on it, uses the same object; the Application comes from
        // NanoInject.
        return cTencent ?: let {
            val context = NanoInject.instance().get(Application::class.java) as Application
            val tencent = Tencent.createInstance(SocialConsts.QQ_APPID, context, "com.ss.android.evvidex.fileProvider")
            cTencent = tencent
            tencent
        }
    }


    /**
     * Reports whether the QQ package is present: getPackageInfo throws when it is missing, which
     * lands in the catch and yields false.
     */
    fun isAppInstalled(): Boolean {
        try {
            val context = NanoInject.instance().get(Application::class.java) as Application
            val info = context.packageManager.getPackageInfo("com.tencent.mobileqq", 0)
            return info != null
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return false
    }

    // ================================================================================================
    // .oauth
    // ================================================================================================

    fun doAuth(activity: Activity, authListener: AuthListener?) {

        cActivity = WeakReference(activity)
        cAuthListener = authListener

        val tencent = initTencent()
        val listener = object : IUiListener {
            override fun onComplete(response: Any?) {
                // Only a JSONObject response is handled; any other response reaches no
                // AuthListener callback.
                val json = response as? JSONObject

                json?.let {
                    val accessInfo = hashMapOf<String, String>()
                    // Copies the four fields with opt, so a missing key becomes an empty string
                    // rather than an error; this map goes to the caller even when the token below
                    // is not applied.
                    accessInfo["access_token"] = it.opt("access_token")?.toString() ?: ""
                    accessInfo["openid"] = it.opt("openid")?.toString() ?: ""
                    accessInfo["expires_in"] = it.opt("expires_in")?.toString() ?: ""
                    accessInfo["expires_time"] = it.opt("expires_time")?.toString() ?: ""
                    // getString throws on a missing key, which the catch swallows; the token and
                    // openId are set on the shared instance only when all three values are
                    // non-blank, so an empty openid leaves the instance unchanged.
                    try {
                        val access_token = it.getString("access_token")
                        val expires_in = it.getString("expires_in")
                        val openid = it.getString("openid")
                        if (access_token?.isNotBlank() == true
                                && expires_in?.isNotBlank() == true
                                && openid?.isNotBlank() == true) {

                            tencent.setAccessToken(access_token, expires_in)
                            tencent.openId = it.getString("openid")
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }

                    authListener?.onComplete(AuthPlatform.QQ, accessInfo)
                    uiListener = null
                }
            }

            override fun onCancel() {
                authListener?.onCancel(AuthPlatform.QQ)
                uiListener = null
            }

            override fun onError(uiError: UiError) {
                authListener?.onError(AuthPlatform.QQ, RuntimeException(uiError.errorMessage ?: "验证QQ帐号时出错"))
                uiListener = null
            }

        }

        // The listener is stored after login starts; onActivityResult later passes it to the SDK
        // to deliver the outcome.
        tencent.login(activity, SocialConsts.QQ_SCOPE, listener)
        uiListener = listener
    }

    // ================================================================================================
    // .share link
    // ================================================================================================

    fun doShareLink(activity: Activity, platform: SharePlatform, link: BaseLink, shareListener: ShareListener?) {

        cActivity = WeakReference(activity)
        cShareListener = shareListener
        // Request type 1 with title, summary and targetUrl forms a link share; the thumbnail and
        // cflag keys are added below before the request is sent.
        val params = Bundle()
        // 分享类型
        params.putInt("req_type", 1)
        params.putString("appName", SocialHelper.kAppName)
        params.putString("title", link.title)
        params.putString("summary", link.content)
        params.putString("targetUrl", link.link)

        // 依次使用网络图片、本地路径、资源文件作为缩略图
        link.icon?.let {
            // Only the first non-empty source is used: a url wins over localPath, and a resource
            // id is used only when both strings are empty; it is copied to a temp file, and an
            // empty returned path adds no image.
            if (it.url != "") {
                params.putString("imageUrl", it.url)
            } else if (it.localPath != "") {
                params.putString("imageLocalUrl", it.localPath)
            } else if (it.localResId != 0) {
                val tmpPath = Utils.copyResourceToTmpFile(activity, it.localResId)
                if (tmpPath != "") {
                    params.putString("imageLocalUrl", tmpPath)
                }
            }
        }

        // 分享目标
        if (platform == SharePlatform.QQ) {
            // cflag 2 targets QQ and 1 targets QZone; any other platform sends no cflag.
            params.putInt("cflag", 2)
        } else if (platform == SharePlatform.QZone) {
            params.putInt("cflag", 1)
        }

        val tencent = initTencent()
        val uiListener = object : IUiListener {
            override fun onComplete(response: Any?) {
                shareListener?.onResult(platform)
            }

            override fun onCancel() {
                shareListener?.onCancel(platform)
            }

            override fun onError(uiError: UiError) {
                shareListener?.onError(platform, RuntimeException(uiError.errorMessage ?: "分享到QQ/Qzone时出错"))
            }

        }
        tencent.shareToQQ(activity, params, uiListener)
        // Stored so onActivityResult can route the share result to this listener.
        this.uiListener = uiListener
    }

    // ================================================================================================
    // .share photo
    // ================================================================================================

    private fun checkPhotoFileSizeRecursive(srcFile: String?, targetPath: String, callback: ((String?) -> Unit)) {
        // Runs the size check on a new thread, so callback, and everything doSharePhoto does in
        // it, executes off the caller's thread; the loop count 9 allows up to ten compression
        // passes.
        Thread(Runnable {
            checkPhotoFileSizeForQQ(srcFile, targetPath, 9, callback)
        }).start()
    }
    /**
     * Returns through callback either a path under 5 MB or null. Each pass decodes at half width
     * and height, rewrites targetPath as JPEG at quality 100 and checks again with one fewer pass
     * left; after the pass made with maxLoopCount 0 it gives null without rechecking.
     */
    private fun checkPhotoFileSizeForQQ(srcFile: String?, targetPath: String, maxLoopCount: Int, callback: ((String?) -> Unit)) {

        if (srcFile == null || srcFile.isBlank()) {
            // 1.文件为空时返回空值
            callback(null)
            return
        }

        val file = File(srcFile)
        if (!file.exists()) {
            // 2.文件不存在时返回空值
            callback(null)
            return
        }

        // Converts bytes to megabytes: 6,291,456 bytes / 1024 / 1024 = 6.0, which is not below 5,
        // so the file is compressed; 4,194,304 bytes gives 4.0 and the original path is returned.
        val size = getFileSize(file) / 1024f / 1024f
        if (size < 5) {
            // 3.图片文件小于5MB返回原始地址
            callback(srcFile)
            return
        }

        try {
            // 4.压缩图片质量
            val inputStream = FileInputStream(file)
            val opts = BitmapFactory.Options()
            // A sample size of 2 keeps every second pixel in each direction, so a 4000x3000 image
            // decodes as 2000x1500, a quarter of the pixels.
            opts.inSampleSize = 2  // 大图适当压缩,小图不做处理
            val bitmap = BitmapFactory.decodeStream(inputStream, null, opts)
            if (bitmap != null) {

                val targetFile = File(targetPath)
                val fileOutputStream = FileOutputStream(targetPath)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)

                if (targetFile.exists()) {

                    // 5.进行递归判断图片大小
                    if (maxLoopCount > 0) {
                        // After the first pass, source and target are the same file, so each
                        // further pass reads and overwrites targetPath.
                        checkPhotoFileSizeForQQ(targetFile.absolutePath, targetFile.absolutePath, maxLoopCount - 1, callback)
                    } else {
                        callback(null)
                    }

                } else {
                    // 6.文件压缩失败，返回空值
                    callback(null)
                }

            } else {
                // 7.转换图片失败,返回空值
                callback(null)
            }
        } catch (e: Throwable) {
            // Any decode or I/O failure ends the chain with null.
            e.printStackTrace()
            callback(null)

        }
    }

    /**
     * Returns the byte count reported by available() on a fresh stream, or 0 when the file is
     * missing or opening fails; the stream is closed in finally.
     */
    private fun getFileSize(f: File): Long {
        if (f.exists()) {
            var fis: FileInputStream? = null
            try {
                fis = FileInputStream(f)
                return fis.available().toLong()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    fis?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        return 0
    }

    fun doSharePhoto(activity: Activity, platform: SharePlatform, photo: BaseImage, shareListener: ShareListener?) {

        cActivity = WeakReference(activity)
        cShareListener = shareListener

        // The shrunk copy sits beside the original with a .temp.jpg suffix.
        val targetPath = photo.localPath + ".temp.jpg"

        // The labeled lambda runs on the worker thread; a null or blank path reports an error and
        // nothing is shared.
        this.checkPhotoFileSizeRecursive(photo.localPath, targetPath) callback@{ filepath ->

            if (filepath == null || filepath.isBlank()) {
                shareListener?.onError(platform, RuntimeException("分享图片解析失败"))
                return@callback
            }

            val params = Bundle()
            params.putString("imageLocalUrl", filepath)
            params.putString("appName", SocialHelper.kAppName)
            // Request type 5 shares a single local image; cflag follows the same QQ/QZone mapping
            // as link sharing.
            params.putInt("req_type", 5)
            if (platform == SharePlatform.QQ) {
                params.putInt("cflag", 2)
            } else if (platform == SharePlatform.QZone) {
                params.putInt("cflag", 1)
            }

            val tencent = initTencent()
            val uiListener = object : IUiListener {
                override fun onComplete(response: Any?) {
                    shareListener?.onResult(platform)

                    // Only a temporary copy is deleted, and only after a successful share; a path
                    // equal to photo.localPath is the original and is kept.
                    if (filepath != photo.localPath) {
                        try {
                            File(filepath).delete()
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onCancel() {
                    shareListener?.onCancel(platform)
                }

                override fun onError(uiError: UiError) {
                    shareListener?.onError(platform, RuntimeException(uiError.errorMessage ?: "分享到QQ/Qzone时出错"))
                }

            }
            tencent.shareToQQ(activity, params, uiListener)
            this.uiListener = uiListener
        }
    }


    // ================================================================================================
    // .other methods
    // ================================================================================================

    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Routes the activity result to the listener of the latest request; after a finished login
        // uiListener is null, and that is what the SDK receives.
        return Tencent.onActivityResultData(requestCode, resultCode, data, uiListener)
    }

    /**
     * Sends plain text through an explicit ACTION_SEND intent aimed at a fixed activity in the QQ
     * package rather than through the SDK, so no listener or onActivityResult is involved; cflag
     * uses the same QQ/QZone values.
     */
    fun doShareTextToQQ(activity: Activity, title: String, text: String, platform: SharePlatform = SharePlatform.QQ) {
        try {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"

            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title)
            sendIntent.putExtra(Intent.EXTRA_TEXT, text)

            if (platform == SharePlatform.QQ) {
                sendIntent.putExtra("cflag", 2)   // QQ
            } else if (platform == SharePlatform.QZone) {
                sendIntent.putExtra("cflag", 1)   // Qzone
            }

            // NEW_TASK launches QQ in its own task.
            sendIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
            sendIntent.component = ComponentName("com.tencent.mobileqq","com.tencent.mobileqq.activity.JumpActivity")
            activity.startActivity(sendIntent)
        } catch (e: Throwable) {
            // Any failure, such as QQ not being installed so the component cannot be resolved,
            // shows a toast instead of propagating.
            SocialToastUtils.show("QQ分享异常，请稍后再试")
        }
    }
}
