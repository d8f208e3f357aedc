/*
 * Builds share payloads for a video. Every target uses the same title: the video title, followed
 * by " - userName" when a user name is present. An empty firstImage means no icon. Only the QQ
 * link also carries the content text.
 */
package com.ss.android.evvidex.feed.model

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
        // With title "Clip" and userName "Ann" this gives "Clip - Ann". An empty userName gives
        // "Clip " with a trailing space.
        val title = "${title} ${if (userName.isNullOrEmpty()) "" else "- ${userName}"}"
        val content = "${content}"
        // An empty firstImage is passed as null, so the link is shared without a thumbnail.
        return QQLink(title, content, if (firstImage == "") null else BaseImage.fromUrl(firstImage), link)
    }

    override fun toMoments(): MomentsLink {
        val title = "${title} ${if (userName.isNullOrEmpty()) "" else "- ${userName}"}"
        return MomentsLink(title, if (firstImage == "") null else BaseImage.fromUrl(firstImage), link)
    }

    override fun toWeibo(): WeiboLink {
        val title = "${title} ${if (userName.isNullOrEmpty()) "" else "- ${userName}"}"
        return WeiboLink(title, if (firstImage == "") null else BaseImage.fromUrl(firstImage), link)
    }
}
