/*
 * Shares a single image to one platform. The Builder accepts a URL, a local path or a resource id,
 * and build() picks one of them to create a BaseImage. share() sends the image through
 * SocialHelper.doSharePhoto after checking that the client is installed, and returns false
 * otherwise.
 */
package platform.social.share

import android.app.Activity
import platform.social.SocialHelper
import platform.social.SocialToastUtils
import platform.social.share.model.BaseImage

class SharePhotoAction private constructor(
    val activity: Activity,
    val image: BaseImage,
    val platform: SharePlatform,
    val listener: ShareListener?
) {

    class Builder(private val activity: Activity) {
        /**
         * For the source choice in build(), empty strings and a zero resource id mean the value is
         * not set.
         */
        private var withUrl: String = ""
        private var withLocalPath: String = ""
        private var withResource: Int = 0
        /**
         * This is lateinit, so platform() must be called before build().
         */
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

        fun build(): SharePhotoAction {
            // A URL wins over a local path, which wins over a resource. With both withUrl and
            // withResource set, only the URL is used, and with none set, build() throws.
            val image = when {
                withUrl.isNotEmpty() -> BaseImage.fromUrl(withUrl)
                withLocalPath.isNotEmpty() -> BaseImage.fromLocalPath(withLocalPath)
                withResource != 0 -> BaseImage.fromLocalResId(withResource)
                else -> throw RuntimeException("image should be set!")
            }
            return SharePhotoAction(activity,
                    image,
                    platform,
                    listener)
        }
    }

    fun share(): Boolean {
        if (!SocialHelper.isClientInstall(platform)) {
            SocialToastUtils.show(SocialHelper.clientInstallMessage(platform))
            return false
        }
        SocialHelper.doSharePhoto(activity, platform, image, listener)
        return true
    }

}
