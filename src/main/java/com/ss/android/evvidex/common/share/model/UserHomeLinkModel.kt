/*
 * Creates share payloads for a user's home page from the name, avatar and follower count. The
 * follower text goes into the QQ description, is merged into the Weibo title, and is left out of
 * Moments.
 */
package com.ss.android.evvidex.common.share.model

import com.ss.android.evvidex.R
import platform.social.share.model.BaseImage
import platform.social.share.model.ILinkModel
import platform.social.share.model.MomentsLink
import platform.social.share.model.QQLink
import platform.social.share.model.WeiboLink

class UserHomeLinkModel constructor(val userName: String, val desc: String, val avatar: String, val link: String, var followCount: Int = 0) : ILinkModel {

    override fun toQQ(): QQLink {
        // The third format argument is the follower text. QQ and Moments pass an empty string, so
        // the title shows just the name.
        val title = getContext().getString(R.string.share_user_page_mine_title, userName, "")

        val description = if (followCount > 50) {
            getContext().getString(R.string.share_user_page_mine_content_1, followCount.toString())
        } else {
            getContext().getString(R.string.share_user_page_mine_content_2)
        }
        val image = if (avatar != "") BaseImage.fromUrl(avatar) else null
        return QQLink(title, description, image, link)
    }

    override fun toMoments(): MomentsLink {
        val title = getContext().getString(R.string.share_user_page_mine_title, userName, "")
        val image = if (avatar != "") BaseImage.fromUrl(avatar) else null
        return MomentsLink(title, image, link)
    }

    override fun toWeibo(): WeiboLink {
        // Above 50 followers, the count text plus a full-width comma fills the title's follower
        // slot. At 50 or fewer the slot stays empty. For example, 51 gives the count text followed
        // by "，".
        val followString = if (followCount > 50) {
            getContext().getString(R.string.share_user_page_mine_content_1, followCount.toString()) + "，"
        } else {
            ""
        }
        val title = getContext().getString(R.string.share_user_page_mine_title, userName, followString)
        val image = if (avatar != "") BaseImage.fromUrl(avatar) else null
        return WeiboLink(title, image, link)
    }
}
