/*
 * Fills a feed item header from a post card's site: name, avatar, medal, verification reason and
 * follow state. It also sets excellent, remove, more-menu and daka views driven by
 * postCard.isOwner. The page lifecycle is stored first, even when the card is null and the header
 * is hidden. isCircleWorkTop is accepted but never read.
 */
package com.ss.android.evvidex.feed.view.feedheaderview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.feed.view.BaseFeedItemHeaderView
import platform.http.PageLifecycle

class CircleFeedHeaderViewForSite : BaseFeedItemHeaderView<PostCard> {
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    fun setInitUpdateView(pageLifecycle: PageLifecycle?, postCard: PostCard?, isCircleWorkTop: Boolean = false, typeText: String = "") {
        setPageLifecycle(pageLifecycle)
        if (postCard != null) {
            visibility = VISIBLE
            setModel(postCard)
            // For text posts visible is false even for the owner, so only owners of non-text posts
            // get it.
            setOwnerWorkExcellentView(visible = postCard.isOwner && !postCard.isPostText, isExcellent = postCard.isExcellent)
            setOwnerWorkRemoveView(postCard.isOwner)
            // With a null site, the header is still visible and gets the model and owner views,
            // but none of the user fields.
            postCard.site?.run {
                setUserNameView(name)
                setSmallAvatarView(icon, verifications, verification_list)
                setUserMedalView(userMedalModel)
                val showVerificationTitle = showVerificationTitle()
                setReasonTextView(showVerificationTitle, verification_list, typeText = typeText)
                setUserFollowView(site_id, is_following, is_follower, false)
                // isSelf is true when the site's id equals the logged-in user's id.
                updateMoreSettingVisible(visible = postCard.isOwner, isSelf = site_id == AccountManager.userId, isFollowing = is_following)

                // Same as postCard.isOwner || isDaka; for example, a non-owner viewing a daka site
                // gets true.
                val showDakaStatus = if ((postCard.isOwner || isDaka)) {
                    true
                } else {
                    false
                }
                updateDakaStatus(showDakaStatus, postCard.isOwner, isDaka, site_id)

            }
        } else {
            visibility = View.GONE
        }
    }
}
