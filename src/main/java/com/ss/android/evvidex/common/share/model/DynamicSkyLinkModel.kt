/*
 * Builds the QQ, Moments and Weibo share payloads for a link using fixed texts from string
 * resources. link supplies the target and firstImage the thumbnail.
 */
package com.ss.android.evvidex.common.share.model

import com.ss.android.evvidex.R
import platform.social.share.model.BaseImage
import platform.social.share.model.ILinkModel
import platform.social.share.model.MomentsLink
import platform.social.share.model.QQLink
import platform.social.share.model.WeiboLink

/**
 * 动心时刻 分享
 **/
class DynamicSkyLinkModel(
    val title: String,
    val content: String,
    val firstImage: String,
    val link: String
) : ILinkModel {

    override fun toQQ(): QQLink {
        // QQ is the only target with a separate title and content; Moments and Weibo instead use
        // the second content string as their title.
        val title = getContext().getString(R.string.share_dynamic_sky_title)
        val content = getContext().getString(R.string.share_dynamic_sky_content_1)
        var image: BaseImage? = null
        // An empty firstImage means no image, and the same check repeats in every target.
        if (firstImage != "") {
            image = BaseImage.fromUrl(firstImage)
        }
        return QQLink(title, content, image, link)
    }

    override fun toMoments(): MomentsLink {

        val title = getContext().getString(R.string.share_dynamic_sky_content_2)
        var image: BaseImage? = null
        if (firstImage != "") {
            image = BaseImage.fromUrl(firstImage)
        }
        return MomentsLink(title, image, link)
    }

    override fun toWeibo(): WeiboLink {
        val title = getContext().getString(R.string.share_dynamic_sky_content_2)
        var image: BaseImage? = null
        if (firstImage != "") {
            image = BaseImage.fromUrl(firstImage)
        }
        return WeiboLink(title, image, link)
    }
}
