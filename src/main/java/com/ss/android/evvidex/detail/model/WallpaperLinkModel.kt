/*
 * Builds share content for a wallpaper with the picture-post title pattern: the author in
 * brackets, plus a dash and the title only when title is non-empty. The image always comes from
 * makeUMImage on wallpaperUrl, and QQ gets a fixed description line instead of text passed in by
 * the caller.
 */
package com.ss.android.evvidex.detail.model

import platform.social.share.model.ILinkModel
import platform.social.share.model.MomentsLink
import platform.social.share.model.QQLink
import platform.social.share.model.WeiboLink

class WallpaperLinkModel(private val title:String, private val author:String, private val wallpaperUrl:String, private val link:String) : ILinkModel {

    override fun toQQ(): QQLink {
        return QQLink(if(title!="") "【${author}】的作品 - ${title} | 图虫" else "【${author}】的作品 | 图虫", "高清壁纸，与君共赏", makeUMImage(wallpaperUrl), link)
    }

    override fun toMoments(): MomentsLink {
        return MomentsLink(if(title!="")"图虫 | 【${author}】的作品 - ${title}" else "图虫 | 【${author}】的作品", makeUMImage(wallpaperUrl), link)
    }

    override fun toWeibo(): WeiboLink {
        return WeiboLink(if(title!="")"图虫 | 【${author}】的作品 - ${title}" else "图虫 | 【${author}】的作品", makeUMImage(wallpaperUrl), link)
    }
}
