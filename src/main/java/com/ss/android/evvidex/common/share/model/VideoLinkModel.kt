/*
 * Turns a video's title, uploader name, cover image URL and link into QQ, Moments and Weibo share
 * payloads, formatting the title from a string resource in each method.
 */
package com.ss.android.evvidex.common.share.model

import com.ss.android.evvidex.R
import platform.social.share.model.BaseImage
import platform.social.share.model.ILinkModel
import platform.social.share.model.MomentsLink
import platform.social.share.model.QQLink
import platform.social.share.model.WeiboLink

class VideoLinkModel(
    val title: String,
    val userName: String,
    val content: String,
    val firstImage: String,
    val link: String
) : ILinkModel {
    override fun toQQ(): QQLink {
        // The local title shadows the property, but the property value is what feeds the format,
        // together with userName.
        val title = getContext().getString(R.string.share_video_title, title, userName)
        val content = getContext().getString(R.string.share_video_content)
        // An empty firstImage yields a null image instead of a URL load, so the share goes out
        // without a thumbnail.
        val image = if (firstImage != "") {
            BaseImage.fromUrl(firstImage)
        } else {
            null
        }
        val link = link
        return QQLink(title, content, image, link)
    }

    override fun toMoments(): MomentsLink {
        val title = getContext().getString(R.string.share_video_title, title, userName)
        val image = if (firstImage != "") {
            BaseImage.fromUrl(firstImage)
        } else {
            null
        }
        val link = link
        // Moments and Weibo get only the title, with no content line.
        return MomentsLink(title, image, link)
    }

    override fun toWeibo(): WeiboLink {
        val title = getContext().getString(R.string.share_video_title, title, userName)
        val image = if (firstImage != "") {
            BaseImage.fromUrl(firstImage)
        } else {
            null
        }
        val link = link
        return WeiboLink(title, image, link)
    }

}
