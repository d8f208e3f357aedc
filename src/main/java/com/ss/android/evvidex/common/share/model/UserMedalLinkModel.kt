/*
 * Builds QQ, Moments and Weibo share payloads for a user's medals from a UserMedalResultModel.
 * Each method repeats the same steps: choose a title from string resources, read one content
 * string, wrap the fixed URL as the icon and get the jump link from the model for the two indexes.
 * Only the way these are packed into each platform link differs.
 */
package com.ss.android.evvidex.common.share.model

import com.ss.android.evvidex.R
import com.ss.android.evvidex.medal.model.UserMedalResultModel
import platform.social.share.model.BaseImage
import platform.social.share.model.ILinkModel
import platform.social.share.model.MomentsLink
import platform.social.share.model.QQLink
import platform.social.share.model.WeiboLink

private const val URL = "https://s1.appbeta.photo.example/content-image/202108/9dea55d3710698dedbf45613a664e1f7.png"

/**
 * Both indexes at their -1 default share the whole collection; otherwise they select a medalList
 * entry and a medal within its medals.
 */
class UserMedalLinkModel(
    private val userMedalData: UserMedalResultModel,
    private val medalIndex: Int = -1,
    private val medalGroupIndex: Int = -1
) : ILinkModel {
    override fun toQQ(): QQLink {
        // The all-medals title gets the count of medalList entries whose isUnlocked() is true,
        // e.g. 3 of 5 unlocked gives "3"; a null list gives "0".
        val title = if (medalIndex == -1 && medalGroupIndex == -1) getContext().resources.getString(
            R.string.user_medal_share_title_all,
            (userMedalData.medalList?.filter { it.isUnlocked() }?.size ?: 0).toString()
        ) else getContext().resources.getString(
            R.string.user_medal_share_title_single,
            userMedalData.medalList?.get(medalIndex)?.medals?.get(medalGroupIndex)?.medalName
        )
        val content = getContext().resources.getString(R.string.user_medal_share_content)
        val icon = BaseImage.fromUrl(URL)
        // The link uses the same index pair as the title, so it points at what the title names.
        val link = userMedalData.getJumpLink(medalIndex, medalGroupIndex)
        return QQLink(title, content, icon, link)
    }

    override fun toMoments(): MomentsLink {
        val title = if (medalIndex == -1 && medalGroupIndex == -1) getContext().resources.getString(
            R.string.user_medal_share_title_all,
            (userMedalData.medalList?.filter { it.isUnlocked() }?.size ?: 0).toString()
        ) else getContext().resources.getString(
            R.string.user_medal_share_title_single,
            userMedalData.medalList?.get(medalIndex)?.medals?.get(medalGroupIndex)?.medalName
        )
        val content = getContext().resources.getString(R.string.user_medal_share_content)
        val icon = BaseImage.fromUrl(URL)
        val link = userMedalData.getJumpLink(medalIndex, medalGroupIndex)
        // Moments takes a single text, so title and content are joined with a full-width period,
        // as Weibo does below.
        return MomentsLink("$title。$content", icon, link)
    }

    override fun toWeibo(): WeiboLink {
        val title = if (medalIndex == -1 && medalGroupIndex == -1) getContext().resources.getString(
            R.string.user_medal_share_title_all,
            (userMedalData.medalList?.filter { it.isUnlocked() }?.size ?: 0).toString()
        ) else getContext().resources.getString(
            R.string.user_medal_share_title_single,
            userMedalData.medalList?.get(medalIndex)?.medals?.get(medalGroupIndex)?.medalName
        )
        val content = getContext().resources.getString(R.string.user_medal_share_content)
        val icon = BaseImage.fromUrl(URL)
        val link = userMedalData.getJumpLink(medalIndex, medalGroupIndex)
        return WeiboLink("$title。$content", icon, link)
    }
}
