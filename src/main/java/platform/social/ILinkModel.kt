/*
 * Contract for content shareable as a link, producing one link form per target; default methods
 * supply an application Context and Umeng images.
 */
package platform.social

import android.app.Application
import android.content.Context
import com.umeng.socialize.media.UMImage
import platform.nanoinject.NanoInject
import platform.social.model.MomentsLink
import platform.social.model.QQLink
import platform.social.model.WeiboLink

/**
 * Desc：实现可分享模型
 */
interface ILinkModel {
    fun toWeibo(): WeiboLink
    fun toMoments(): MomentsLink
    fun toQQ(): QQLink
    fun getContext(): Context {
        return NanoInject.instance().get<Application>(Application::class.java)
    }

    fun makeUMImage(imageUrl: String): UMImage?{
        // An empty URL yields null instead of an image.
        return if (imageUrl != "") {
            UMImage(getContext(), imageUrl)
        } else null
    }
}
