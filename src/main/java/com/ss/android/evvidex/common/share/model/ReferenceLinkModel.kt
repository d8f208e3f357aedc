/*
 * Maps a referenced item into QQ, Moments and Weibo share payloads. Each carries the same link and
 * an optional image built from imageUrl.
 */
package com.ss.android.evvidex.common.share.model

import com.ss.android.evvidex.R
import platform.social.share.model.BaseImage
import platform.social.share.model.ILinkModel
import platform.social.share.model.MomentsLink
import platform.social.share.model.QQLink
import platform.social.share.model.WeiboLink

class ReferenceLinkModel(val title: String, val content: String, val imageUrl: String, val link: String) : ILinkModel {

    override fun toQQ(): QQLink {
        // An empty title falls back to the app name. Only the QQ payload reads the title at all.
        val shareTitle = if (title != "") title else getContext().getString(R.string.app_name)
        val image = if (imageUrl != "") BaseImage.fromUrl(imageUrl) else null
        return QQLink(shareTitle, content, image, link)
    }

    override fun toMoments(): MomentsLink {
        // Moments and Weibo use only the content text as their headline, not the title.
        val profile = content
        val image = if (imageUrl != "") BaseImage.fromUrl(imageUrl) else null
        return MomentsLink(profile, image, link)
    }

    override fun toWeibo(): WeiboLink {
        val profile = content
        val image = if (imageUrl != "") BaseImage.fromUrl(imageUrl) else null
        return WeiboLink(profile, image, link)
    }
}
