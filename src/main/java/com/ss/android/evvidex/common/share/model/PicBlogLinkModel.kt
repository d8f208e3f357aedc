/*
 * Turns a picture post into QQ, Moments and Weibo share payloads through the three ILinkModel
 * conversions. Each call rebuilds its text from resource strings, so later changes to the mutable
 * followCount and isRecommend apply to the next conversion.
 */
package com.ss.android.evvidex.common.share.model

import com.ss.android.evvidex.R
import platform.social.share.model.BaseImage
import platform.social.share.model.ILinkModel
import platform.social.share.model.MomentsLink
import platform.social.share.model.QQLink
import platform.social.share.model.WeiboLink

class PicBlogLinkModel constructor(val title: String, val content: String, val userName: String,
                                   val firstImage: String, val link: String,
                                   var followCount: Int = 0, var isRecommend: Boolean = true) : ILinkModel {

    override fun toQQ(): QQLink {
        // The local content hides the field. The post title wins, and the body text is used only
        // when the title is empty.
        val content = if (title.isEmpty()) content else title
        // The suffix is "-" plus that text, or nothing when both title and body are empty. For
        // example, title "" and body "Hi" give the suffix "-Hi".
        val title = getContext().getString(R.string.share_pic_blog_title,
                userName, if (content.isEmpty()) "" else "-$content")
        // The check is strictly above 50. A followCount of 51 shows the count, while 50 falls back
        // to the text without a number.
        val description = if (followCount > 50) {
            getContext().getString(R.string.share_pic_blog_content_1, followCount.toString())
        } else {
            getContext().getString(R.string.share_pic_blog_content_2)
        }

        // Recommended posts use the first image URL, or no image when it is empty. All other posts
        // get the bundled default icon.
        val image: BaseImage? = if (isRecommend) {
            if (firstImage.isNotEmpty()) BaseImage.fromUrl(firstImage) else null
        } else {
            BaseImage.fromLocalResId(R.drawable.icon_for_default_share)
        }
        return QQLink(title, description, image, link)
    }

    override fun toMoments(): MomentsLink {
        val content = if (title.isEmpty()) content else title
        val title = getContext().getString(R.string.share_pic_blog_title,
                userName, if (content.isEmpty()) "" else "-$content")
        val image: BaseImage? = if (isRecommend) {
            if (firstImage.isNotEmpty()) BaseImage.fromUrl(firstImage) else null
        } else {
            BaseImage.fromLocalResId(R.drawable.icon_for_default_share)
        }
        return MomentsLink(title, image, link)
    }

    override fun toWeibo(): WeiboLink {
        val content = if (title.isEmpty()) content else title
        val title = getContext().getString(R.string.share_pic_blog_title,
                userName, if (content.isEmpty()) "" else "-$content")
        // Unlike QQ and Moments, Weibo ignores isRecommend and never uses the default icon.
        val image: BaseImage? = if (firstImage.isNotEmpty()) BaseImage.fromUrl(firstImage) else null
        return WeiboLink(title, image, link)
    }
}
