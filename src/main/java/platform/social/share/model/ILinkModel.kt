/*
 * Contract for models that convert themselves into per-platform share links. Default methods fetch
 * the Application context from NanoInject and wrap non-empty URLs as images.
 */
package platform.social.share.model

import android.app.Application
import android.content.Context

import platform.nanoinject.NanoInject

interface ILinkModel {

    fun getContext(): Context {
        return NanoInject.instance().get(Application::class.java)
    }

    fun makeUMImage(imageUrl: String): BaseImage? {
        // An empty URL yields a null icon instead of an image with a blank URL.
        return if (imageUrl != "") BaseImage.fromUrl(imageUrl) else null
    }

    fun toWeibo(): WeiboLink

    fun toMoments(): MomentsLink

    fun toQQ(): QQLink
}
