/*
 * Shares a single image to a social platform through Umeng. The Builder takes the image from a
 * URL, a local file path or a resource id and wraps it in a UMImage set to scale and compress as
 * JPEG. build() must be called after platform(). share() checks that the client app is installed
 * before sending, and an inner adapter turns Umeng's SHARE_MEDIA callbacks into SharePlatform ones
 * for the listener.
 */
package platform.social

import android.app.Activity
import android.graphics.Bitmap
import android.widget.Toast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import java.io.File

/**
 * Desc：分享图片
 */
class SharePhotoAction private constructor(

        val activity: Activity,
        val image: UMImage,
        val platform: SharePlatform,
        val listener: ShareListener?
)
{
    fun share () {
        // When the client app is missing, a toast is shown and no listener callback fires.
        if (!isClientInstall(activity, platform)) {
            Toast.makeText(activity, "请安装客户端", Toast.LENGTH_SHORT).show()
            return
        }

        ShareAction(activity).setPlatform(platform.toUmPlatform())
                .setCallback(InShareListener(listener))
                .withMedia(image)
                .share()
    }

    private inner class InShareListener (val listener: ShareListener?) : UMShareListener {

        override fun onResult (shareMedia: SHARE_MEDIA?) {
            listener?.onResult(SharePlatform.fromUmPlatform(shareMedia))
        }

        override fun onCancel (shareMedia: SHARE_MEDIA?) {
            listener?.onCancel(SharePlatform.fromUmPlatform(shareMedia))
        }

        override fun onError (shareMedia: SHARE_MEDIA?, t: Throwable?) {
            val p = SharePlatform.fromUmPlatform(shareMedia)
            listener?.onError(p, t!!)
        }

        override fun onStart (shareMedia: SHARE_MEDIA?) {
            listener?.onStart(SharePlatform.fromUmPlatform(shareMedia))
        }
    }

     class Builder (private val activity: Activity) {

        /**
         * Zero and the empty strings below mean that source was not set.
         */
        private var withResource: Int = 0
        private var withUrl: String = ""
        private var withLocalPath: String = ""
        private lateinit var platform: SharePlatform
        private var listener: ShareListener? = null

        fun withUrl(url: String): Builder {
            this.withUrl = url
            return this
        }

        fun withLocalPath(localPath: String): Builder {
            this.withLocalPath = localPath
            return this
        }

        fun withResource(res: Int): Builder {
            this.withResource = res
            return this
        }

        fun platform(platform: SharePlatform): Builder {
            this.platform = platform
            return this
        }

        fun listener(listener: ShareListener?): Builder {
            this.listener = listener
            return this
        }

        fun build (): SharePhotoAction {
            // Sources are checked in a fixed order: URL, then local path, then resource. With both
            // withUrl("a.jpg") and withResource(5) set, the URL wins; if none is set, build throws
            // RuntimeException.
            val image = when {
                withUrl.isNotEmpty() -> UMImage(activity, withUrl)
                withLocalPath.isNotEmpty() -> UMImage(activity, File(withLocalPath))
                withResource != 0 -> UMImage(activity, withResource)
                else -> throw RuntimeException("image should be set!")
            }
            // Scaling plus JPEG output applies whichever source was chosen.
            image.compressStyle = UMImage.CompressStyle.SCALE
            image.compressFormat = Bitmap.CompressFormat.JPEG
            return SharePhotoAction(activity, image, platform, listener)
        }
    }
}
