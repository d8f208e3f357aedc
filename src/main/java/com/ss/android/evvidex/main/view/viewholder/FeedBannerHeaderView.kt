/*
 * A concrete header for banner feed cards. init stores the lifecycle and the card, and then fills
 * the header from the banner's site only when a site exists. In that case the follow button is
 * hidden and the close button is shown.
 */
package com.ss.android.evvidex.main.view.viewholder

import android.content.Context
import android.util.AttributeSet

import com.ss.android.evvidex.common.model.bean.FeedCard

import platform.http.PageLifecycle

class FeedBannerHeaderView : BaseHeaderView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * 初始化数据
     */
    override fun init(pageLifecycle: PageLifecycle, feedCard: FeedCard) {
        this.pageLifecycle = pageLifecycle
        this.feedCard = feedCard
        val bannerCard = feedCard.bannerCard
        bannerCard.let {
            val site = bannerCard?.site
            // With no banner card or no site, init returns at this point, but avatar and name
            // clicks can still deliver the stored card.
            if (site == null)return
            val icon = site.icon
            val verifications = site.verifications
            val verificationList = site.verificationList
            updateAvatar(icon, verifications, verificationList)
            updateMedal(site.userMedalModel)
            val name = site.name
            updateName(name)
            // This runs after updateName so that the permission color replaces the default name
            // color.
            updatePermissionState(site.hasPermission)
            updateTitle(site.verificationList)
            // Hiding follow also makes topLayout align to the parent's right edge.
            updateFollowVisibility(false)
            updateCloseVisibility(true)
        }
    }
}
