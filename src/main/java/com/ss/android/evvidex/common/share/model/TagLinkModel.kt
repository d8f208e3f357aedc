/*
 * Builds share payloads for a tag page by formatting the tag name and participant count into
 * resource strings. QQ keeps the title and description as separate fields, while Moments and Weibo
 * take one merged text line.
 */
package com.ss.android.evvidex.common.share.model

import com.ss.android.evvidex.R
import platform.social.share.model.BaseImage
import platform.social.share.model.ILinkModel
import platform.social.share.model.MomentsLink
import platform.social.share.model.QQLink
import platform.social.share.model.WeiboLink

class TagLinkModel(val tagId: String, val tagName: String, val participantCount: Int, val icon: String, val link: String) : ILinkModel {

    override fun toQQ(): QQLink {
        val title = getContext().getString(R.string.share_tag_title, tagName)
        val description = getContext().getString(R.string.share_tag_content, participantCount)
        // An empty icon string gives no image instead of a URL-based one.
        val image = if (icon != "") BaseImage.fromUrl(icon) else null
        return QQLink(title, description, image, link)
    }

    override fun toMoments(): MomentsLink {
        // The count text is wrapped in full-width full stops so it reads as a second sentence
        // after the tag title. The result is title + "。" + count text + "。".
        val description = "。" + getContext().getString(R.string.share_tag_content, participantCount) + "。"
        val title = getContext().getString(R.string.share_tag_title, tagName) + description
        val image = if (icon != "") BaseImage.fromUrl(icon) else null
        return MomentsLink(title, image, link)
    }

    override fun toWeibo(): WeiboLink {
        val description = "。" + getContext().getString(R.string.share_tag_content, participantCount) + "。"
        val title = getContext().getString(R.string.share_tag_title, tagName) + description
        val image = if (icon != "") BaseImage.fromUrl(icon) else null
        return WeiboLink(title, image, link)
    }
}
