/*
 * Builds the app's share links for QQ, Moments and Weibo from string resources, the app icon and
 * the download URL. Each converter reads its text through getContext() when it is called. QQ keeps
 * the title and the content apart, while Moments and Weibo fold the content into the title.
 */
package com.ss.android.evvidex.detail.model

import android.content.Context

import com.ss.android.evvidex.R

import platform.social.share.model.BaseImage
import platform.social.share.model.ILinkModel
import platform.social.share.model.MomentsLink
import platform.social.share.model.QQLink
import platform.social.share.model.WeiboLink

/**
 * 描述：应用分享到 QQ/朋友圈/微博 的链接
 */
class AppLinkModel : ILinkModel {

    override fun toQQ(): QQLink {
        // QQ fills the title format with an empty argument because QQLink carries the content as
        // its own field.
        val title = getContext().getString(R.string.share_app_title, "")
        val content = getContext().getString(R.string.share_app_content)
        val icon = BaseImage.fromLocalResId(R.mipmap.icon)
        val url = getContext().getString(R.string.app_download_url)
        return QQLink(title, content, icon, url)
    }

    override fun toMoments(): MomentsLink {
        val content = getContext().getString(R.string.share_app_content)
        // MomentsLink has no content field, so the content followed by a full-width comma becomes
        // the title format argument.
        val title = getContext().getString(R.string.share_app_title, "$content，")
        val icon = BaseImage.fromLocalResId(R.mipmap.icon)
        val url = getContext().getString(R.string.app_download_url)
        return MomentsLink(title, icon, url)
    }

    override fun toWeibo(): WeiboLink {
        val content = getContext().getString(R.string.share_app_content)
        // The title is built the same way as in toMoments.
        val title = getContext().getString(R.string.share_app_title, "$content，")
        val icon = BaseImage.fromLocalResId(R.mipmap.icon)
        val url = getContext().getString(R.string.app_download_url)
        return WeiboLink(title, icon, url)
    }
}
