/*
 * Builds share content for a text post: QQ gets the title followed by a brand suffix, with the
 * content as description, while Moments and Weibo put the brand prefix before the title. An empty
 * title is not special-cased, so the text shrinks to the brand part alone.
 */
package com.ss.android.evvidex.detail.model

import platform.social.share.model.BaseImage
import platform.social.share.model.ILinkModel
import platform.social.share.model.MomentsLink
import platform.social.share.model.QQLink
import platform.social.share.model.WeiboLink

class TextBlogLinkModel(val title:String, val content:String, val firstImage:String, val link:String) : ILinkModel {
    override fun toQQ(): QQLink {
        return QQLink(title + " | 图虫", content, if (firstImage!="") BaseImage.fromUrl(firstImage) else null, link)
    }

    override fun toMoments(): MomentsLink {
        return MomentsLink("图虫 | " + title, if (firstImage!="") BaseImage.fromUrl(firstImage) else null, link)
    }

    override fun toWeibo(): WeiboLink {
        return WeiboLink("图虫 | " + title, if (firstImage!="") BaseImage.fromUrl(firstImage) else null, link)
    }
}
