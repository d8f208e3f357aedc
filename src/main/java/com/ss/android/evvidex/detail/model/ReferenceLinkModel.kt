/*
 * Builds share content for a referenced link. QQ gets the title, or the app name from resources
 * when the title is empty, plus the content as description; Moments and Weibo use only the content
 * as their text. An empty imageUrl sends null as the image.
 */
package com.ss.android.evvidex.detail.model

import com.ss.android.evvidex.R

import platform.social.share.model.BaseImage
import platform.social.share.model.ILinkModel
import platform.social.share.model.MomentsLink
import platform.social.share.model.QQLink
import platform.social.share.model.WeiboLink

class ReferenceLinkModel(val title: String, val content: String, val imageUrl: String, val link: String): ILinkModel {

    override fun toQQ(): QQLink {
        return QQLink(if (title != "") title else getContext().getString(R.string.app_name), content, if(imageUrl!="") BaseImage.fromUrl(imageUrl) else null, link)
    }

    override fun toMoments(): MomentsLink {
        return MomentsLink(content, if(imageUrl!="") BaseImage.fromUrl(imageUrl) else null, link)
    }

    override fun toWeibo(): WeiboLink {
        return WeiboLink(content, if(imageUrl!="") BaseImage.fromUrl(imageUrl) else null, link)
    }

}
