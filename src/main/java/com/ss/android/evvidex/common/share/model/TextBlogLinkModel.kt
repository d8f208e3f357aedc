/*
 * Builds share payloads for a text post, putting the post title and author name into one formatted
 * headline for each platform. QQ also gets a follower line and, like Moments, picks its image by
 * isRecommend. Weibo always uses the first image when there is one.
 */
package com.ss.android.evvidex.common.share.model

import com.ss.android.evvidex.R
import platform.social.share.model.BaseImage
import platform.social.share.model.ILinkModel
import platform.social.share.model.MomentsLink
import platform.social.share.model.QQLink
import platform.social.share.model.WeiboLink

class TextBlogLinkModel(val title: String, val content: String, val userName: String,
                        val firstImage: String, val link: String,
                        var followCount: Int = 0, var isRecommend: Boolean = true) : ILinkModel {

    override fun toQQ(): QQLink {
        // Unlike PicBlogLinkModel, the title is used as it is, with no fallback to content.
        // Content is never read in this class.
        val shareTitle = getContext().getString(R.string.share_text_blog_title,
                title, userName)

        // Both branches pass followCount as a string. Counts of 50 or below use the second format
        // instead of the first.
        val description = if (followCount > 50) {
            getContext().getString(R.string.share_text_blog_content_1, followCount.toString())
        } else {
            getContext().getString(R.string.share_text_blog_content_2, followCount.toString())
        }
        // Posts that are not recommended always show the bundled default icon. Recommended ones
        // show the first image, or none if it is empty.
        val image: BaseImage? = if (isRecommend) {
            if (firstImage.isNotEmpty()) BaseImage.fromUrl(firstImage) else null
        } else {
            BaseImage.fromLocalResId(R.drawable.icon_for_default_share)
        }
        return QQLink(shareTitle, description, image, link)
    }

    override fun toMoments(): MomentsLink {
        val shareTitle = getContext().getString(R.string.share_text_blog_title,
                title, userName)

        val image: BaseImage? = if (isRecommend) {
            if (firstImage.isNotEmpty()) BaseImage.fromUrl(firstImage) else null
        } else {
            BaseImage.fromLocalResId(R.drawable.icon_for_default_share)
        }
        return MomentsLink(shareTitle, image, link)
    }

    override fun toWeibo(): WeiboLink {
        val shareTitle = getContext().getString(R.string.share_text_blog_title,
                title, userName)

        // isRecommend is not checked for Weibo.
        val image: BaseImage? = if (firstImage.isNotEmpty()) BaseImage.fromUrl(firstImage) else null
        return WeiboLink(shareTitle, image, link)
    }
}
