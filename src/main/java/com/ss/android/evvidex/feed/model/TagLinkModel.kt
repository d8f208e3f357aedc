/*
 * Builds share payloads for a tag's curated-works page. The tag name is wrapped in 【】 brackets and
 * prefixed to a fixed title when it is non-empty. An empty icon string becomes a null image.
 */
package com.ss.android.evvidex.feed.model

import platform.social.share.model.BaseImage
import platform.social.share.model.ILinkModel
import platform.social.share.model.MomentsLink
import platform.social.share.model.QQLink
import platform.social.share.model.WeiboLink

class TagLinkModel(val tagId: String, val tagName: String, val icon: String, val link: String) : ILinkModel {
    override fun toQQ(): QQLink {
        // An empty tagName leaves titleHead empty; "Cats" becomes "【Cats】".
        var titleHead = if (tagName == "") tagName else "【$tagName】"
        // When there is no tag name, the title is only the fixed text, so no bracket pair appears.
        val title = if (titleHead == "") "作品精选 | 图虫" else "${titleHead}作品精选 | 图虫"
        val content = "高清美图，与君共赏"
        val icon = if (icon == "") null else BaseImage.fromUrl(icon)
        return QQLink(title, content, icon, link)
    }

    override fun toMoments(): MomentsLink {
        var titleHead = if (tagName == "") tagName else "【$tagName】"
        // Unlike toQQ, the empty case needs no branch here: an empty titleHead simply adds nothing
        // to the title.
        val title = "图虫 | ${titleHead}作品精选。高清美图，与君共赏"
        val icon = if (icon == "") null else BaseImage.fromUrl(icon)
        return MomentsLink(title, icon, link)
    }

    override fun toWeibo(): WeiboLink {
        var titleHead = if (tagName == "") tagName else "【$tagName】"
        val title = "图虫 | ${titleHead}作品精选。高清美图，与君共赏"
        val icon = if (icon == "") null else BaseImage.fromUrl(icon)
        return WeiboLink(title, icon, link)
    }
}
