/*
 * Builds the QQ, Moments and Weibo share payloads for a course link. All three carry link and one
 * title formatted from the course title and userName, and QQ also gets a fixed content text.
 */
package com.ss.android.evvidex.common.share.model

import com.ss.android.evvidex.R
import platform.social.share.model.BaseImage
import platform.social.share.model.ILinkModel
import platform.social.share.model.MomentsLink
import platform.social.share.model.QQLink
import platform.social.share.model.WeiboLink

/**
 * 图虫课堂链接分享
 **/
class CourseLinkModel(
        val title: String,
        val userName: String,
        val content: String,
        val firstImage: String,
        val link: String) : ILinkModel {

    override fun toQQ(): QQLink {
        // The title argument resolves to the constructor property, because the local is not in
        // scope until its declaration ends, so the shared title is built from the course title and
        // userName.
        val title = getContext().getString(R.string.share_paid_course_title, title, userName)
        val content = getContext().getString(R.string.share_paid_course_content)
        var image: BaseImage? = null
        // An empty firstImage gives a null image, so the payload goes out without a thumbnail
        // instead of with an empty URL.
        if (firstImage != "") {
            image = BaseImage.fromUrl(firstImage)
        }
        return QQLink(title, content, image, link)
    }

    override fun toMoments(): MomentsLink {
        val title = getContext().getString(R.string.share_paid_course_title, title, userName)
        var image: BaseImage? = null
        if (firstImage != "") {
            image = BaseImage.fromUrl(firstImage)
        }
        return MomentsLink(title, image, link)
    }

    override fun toWeibo(): WeiboLink {
        val title = getContext().getString(R.string.share_paid_course_title, title, userName)
        var image: BaseImage? = null
        if (firstImage != "") {
            image = BaseImage.fromUrl(firstImage)
        }
        return WeiboLink(title, image, link)
    }
}
