/*
 * Builds QQ, Moments and Weibo share payloads for a wallpaper from fixed Chinese text, the author,
 * an optional title, the image URL and a link, converting the image through makeUMImage on every
 * call.
 */
package com.ss.android.evvidex.common.share.model

import platform.social.share.model.BaseImage
import platform.social.share.model.ILinkModel
import platform.social.share.model.MomentsLink
import platform.social.share.model.QQLink
import platform.social.share.model.WeiboLink

class WallpaperLinkModel(
    private val title: String,
    private val author: String,
    private val wallpaperUrl: String,
    private val link: String
) : ILinkModel {
    override fun toQQ(): QQLink {
        // An empty title drops the " - title" part; QQ puts the fixed label at the end, while
        // Moments and Weibo put it first.
        val title = if (title != "") "【$author】的作品 - $title | 光影" else "【$author】的作品 | 光影"
        val content = "高清壁纸，与君共赏"
        val image = makeUMImage(wallpaperUrl)
        val link = link
        return QQLink(title, content, image, link)
    }

    override fun toMoments(): MomentsLink {
        val title = if (title != "") "光影 | 【$author】的作品 - $title" else "光影 | 【$author】的作品"
        val image = makeUMImage(wallpaperUrl)
        val link = link
        return MomentsLink(title, image, link)
    }

    override fun toWeibo(): WeiboLink {
        val title = if (title != "") "光影 | 【$author】的作品 - $title" else "光影 | 【$author】的作品"
        val image = makeUMImage(wallpaperUrl)
        val link = link
        return WeiboLink(title, image, link)
    }
}
