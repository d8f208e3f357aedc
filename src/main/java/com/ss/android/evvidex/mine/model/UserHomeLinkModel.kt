/*
 * Builds share payloads for a user's home page on three social targets, all using the same title
 * built around userName and the same link. An empty avatar gives a null image instead of a URL
 * image.
 */
package com.ss.android.evvidex.mine.model

import platform.social.share.model.BaseImage
import platform.social.share.model.ILinkModel
import platform.social.share.model.MomentsLink
import platform.social.share.model.QQLink
import platform.social.share.model.WeiboLink

class UserHomeLinkModel(val userName: String, val desc: String, val avatar: String, val link: String) : ILinkModel {
    override fun toQQ(): QQLink = QQLink(
            "摄影师【$userName】正在图虫发作品，求围观！",
            if(desc != "") desc else "超500万摄影师已入驻",
            if (avatar != "") BaseImage.fromUrl(avatar) else null,
            link
    )

    override fun toMoments(): MomentsLink = MomentsLink(
            "摄影师【$userName】正在图虫发作品，求围观！",
            if (avatar != "") BaseImage.fromUrl(avatar) else null,
            link
    )

    override fun toWeibo(): WeiboLink = WeiboLink(
            "摄影师【$userName】正在图虫发作品，求围观！",
            if (avatar != "") BaseImage.fromUrl(avatar) else null,
            link
    )

}
