/*
 * Fills the shared BaseCircleHeaderView from a SiteModel and uses the same layout as the member
 * header. update sets the avatar with verification marks, the owner tag, the name, a title line,
 * the follow state and actions. update does not call updateRoot, so rootV keeps the padding set by
 * the layout and the base class.
 */
package com.ss.android.evvidex.circle.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.model.SiteModel
import platform.http.PageLifecycle

class CircleOwnerHeaderView : BaseCircleHeaderView<SiteModel> {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_circle_member_header, this)
    }

    override fun update(pageLifecycle: PageLifecycle, item: SiteModel, isLoginInUserSuperOwner: Boolean, isOwner: Boolean) {
        val iconUrl = item.getIconUrl()
        val verifications = item.verifications
        val verificationList = item.verificationList
        updateAvatar(pageLifecycle, iconUrl, verifications, verificationList)
        updateOwnerTag(isLoginInUserSuperOwner, item.isSuperOwner, isOwner)
        val name = item.name
        updateName(name)
        updateTitle(item)
        // The follow control is hidden only when a logged-in user's userId equals this siteId.
        updateFollowVisibility(!AccountManager.instance().isLogin || AccountManager.instance().userId != item.siteId)
        updateFollow(item.isFollowing, item.isFollower)
        setAction(item)
    }

    /**
     * Same rule as the member header: the title shows the first verification reason if any exist,
     * and otherwise the follower and post counts as strings in the member info format. The title
     * is made visible in both cases.
     */
    private fun updateTitle(item: SiteModel) {
        val verificationList = item.verificationList
        if (verificationList != null && verificationList.size > 0) {
            updateTitleVisibility(true)
            updateTitleContent(item.verificationList[0].verification_reason)
        } else {
            updateTitleVisibility(true)
            val infoFormat = resources.getString(R.string.circle_member_info_format)
            val info = String.format(infoFormat, item.followers.toString(), item.postCount.toString())
            updateTitleContent(info)
        }
    }

}
