/*
 * Fills the shared BaseCircleHeaderView with a SiteEntity member: avatar with verification marks,
 * owner tag, name, a title line, follow state and actions. The constructor inflates the member
 * header layout into this view. update then calls the base helpers in a fixed order, starting with
 * updateRoot.
 */
package com.ss.android.evvidex.circle.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.extension.getDp
import platform.http.PageLifecycle

class CircleMemberHeaderView : BaseCircleHeaderView<SiteEntity> {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_circle_member_header, this)
    }

    /**
     * The follow control is shown when no one is logged in or when the logged-in user is someone
     * else. If userId equals site_id, false is passed and the control is hidden.
     */
    override fun update(pageLifecycle: PageLifecycle, item: SiteEntity, isLoginInUserSuperOwner: Boolean, isOwner: Boolean) {
        updateRoot()
        val iconUrl = item.getIcon()
        val verifications = item.verifications
        val verificationList = item.verification_list
        updateAvatar(pageLifecycle, iconUrl, verifications, verificationList)
        updateOwnerTag(isLoginInUserSuperOwner, item.isSuperOwner, isOwner)
        val name = item.name
        updateName(name)
        updateTitle(item)
        updateFollowVisibility(!AccountManager.instance().isLogin || AccountManager.instance().userId != item.site_id)
        updateFollow(item.is_following, item.is_follower)
        setAction(item)
    }

    override fun updateRoot() {
        // Sets 14dp of padding above and below rootV and none at the sides.
        rootV.setPadding(0, 14.getDp().toInt(), 0, 14.getDp().toInt())
    }

    /**
     * The title is always shown. It holds the first verification reason when the list has entries,
     * and otherwise the formatted follower and post counts, for example 120 and 8 filled into the
     * member info format.
     */
    private fun updateTitle(item: SiteEntity) {
        val verificationList = item.verification_list
        if (verificationList != null && verificationList.size > 0) {
            updateTitleVisibility(true)
            updateTitleContent(item.verification_list[0].verification_reason)
        } else {
            updateTitleVisibility(true)
            val infoFormat = resources.getString(R.string.circle_member_info_format)
            val info = String.format(infoFormat, item.followers.toString(), item.postCount.toString())
            updateTitleContent(info)
        }
    }
}
