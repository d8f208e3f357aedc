/*
 * Fills the header for a post card from the post's site: location, avatar, medal, name,
 * permission, title, follow state and follow tip, with the close control always hidden. Without a
 * post card or site the view is left untouched.
 */
package com.ss.android.evvidex.main.view.viewholder

import android.content.Context
import android.util.AttributeSet

import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.feed.controller.FollowFragment

import platform.http.PageLifecycle

class FeedPostHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseHeaderView(context, attrs, defStyleAttr) {
    override fun init(pageLifecycle: PageLifecycle, feedCard: FeedCard) {
        this.pageLifecycle = pageLifecycle
        this.feedCard = feedCard

        feedCard.postCard?.apply postCard@{
            val site = site
            site?.apply {

                // A missing location is passed on as an empty string.
                val location = this@postCard.site?.location?:""
                updateIpLocation(location)

                updateAvatar(icon,verifications,verification_list)

                updateMedal(userMedalModel)

                updateName(name)

                updatePermissionState(has_permission)

                updateTitle(verification_list)

                // On a FollowFragment page the follow button and tip stay hidden. Elsewhere the
                // button is hidden only for the user's own site. Example: another user, already
                // followed, with isAbFollowing true, shows the tip.
                val isFollowSelection = pageLifecycle is FollowFragment
                updateFollowVisibility(!isFollowSelection && !site.isUserSelf)

                updateFollow(site.is_following)

                updateFollowTip(if (isFollowSelection) false else is_following && isAbFollowing && !this.isUserSelf)

                updateCloseVisibility(false)
            }
        }
    }
}
