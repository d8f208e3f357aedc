/*
 * Turns a picture post into share content for QQ, Moments and Weibo. Each title puts the author in
 * brackets and adds a dash and the post title only when title is non-empty; an empty firstImage
 * sends no image.
 */
package com.ss.android.evvidex.detail.model

import platform.social.share.model.BaseImage
import platform.social.share.model.ILinkModel
import platform.social.share.model.MomentsLink
import platform.social.share.model.QQLink
import platform.social.share.model.WeiboLink

class PicBlogLinkModel(val title:String, val content:String, val userName:String, val firstImage:String, val link:String) : ILinkModel {

    override fun toQQ(): QQLink {
        // An empty content is replaced by a fixed prompt line, so the QQ description is never
        // blank.
        return QQLink(if(title!="") "【${userName}】的作品 - ${title} | 图虫" else "【${userName}】的作品 | 图虫", if(content!="") content else "想赞、想怼、想点评？", if(firstImage!="") BaseImage.fromUrl(firstImage) else null, link)
    }

    override fun toMoments(): MomentsLink {
        return MomentsLink(if(title!="")"图虫 |【${userName}】的作品 - ${title}" else "图虫 |【${userName}】的作品", if(firstImage!="") BaseImage.fromUrl(firstImage) else null, link)
    }

    override fun toWeibo(): WeiboLink {
        return WeiboLink(if(title!="")"图虫 |【${userName}】的作品 - ${title}" else "图虫 |【${userName}】的作品", if(firstImage!="") BaseImage.fromUrl(firstImage) else null, link)
    }
}
