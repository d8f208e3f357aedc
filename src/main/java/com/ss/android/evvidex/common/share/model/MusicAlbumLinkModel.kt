/*
 * Builds share payloads for a music album link. The album content text is used as the title
 * everywhere. The choice of image depends on the target and on isRecommend.
 */
package com.ss.android.evvidex.common.share.model

import com.ss.android.evvidex.R
import platform.social.share.model.BaseImage
import platform.social.share.model.ILinkModel
import platform.social.share.model.MomentsLink
import platform.social.share.model.QQLink
import platform.social.share.model.WeiboLink

class MusicAlbumLinkModel(
        val title: String,
        val content: String,
        val userName: String,
        val firstImage: String,
        val link: String,
        private val isRecommend: Boolean
) : ILinkModel {

    override fun toQQ(): QQLink {
        // Recommended albums use firstImage, or no image when it is empty. Other albums always use
        // the bundled default icon, whatever firstImage holds.
        val image = if (isRecommend) {
            if (firstImage != "") BaseImage.fromUrl(firstImage) else null
        } else {
            BaseImage.fromLocalResId(R.drawable.icon_for_default_share_large)
        }
        // content goes into the QQ title slot, and the QQ content is an empty string.
        return QQLink(content, "", image, link)
    }

    override fun toMoments(): MomentsLink {
        val image = if (isRecommend) {
            if (firstImage != "") BaseImage.fromUrl(firstImage) else null
        } else {
            BaseImage.fromLocalResId(R.drawable.icon_for_default_share_large)
        }
        return MomentsLink(content, image, link)
    }

    override fun toWeibo(): WeiboLink {
        // Unlike QQ and Moments, Weibo ignores isRecommend and uses firstImage whenever it is
        // non-empty.
        val image = if (firstImage != "") {
            BaseImage.fromUrl(firstImage)
        } else {
            null
        }
        return WeiboLink(content, image, link)
    }
}
