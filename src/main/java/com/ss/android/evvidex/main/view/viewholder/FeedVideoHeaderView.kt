/*
 * Header view for video feed cards. init stores the page lifecycle and card, hides the close view,
 * and fills the author area from feedCard.videoCard.author; if either is null, nothing else is
 * updated. Follow controls depend on whether the page is a FollowFragment and whether the author
 * is the current user.
 */
package com.ss.android.evvidex.main.view.viewholder

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ss.android.evvidex.common.extension.setBreathingEffect
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.feed.controller.FollowFragment
import platform.http.PageLifecycle

class FeedVideoHeaderView : BaseHeaderView {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle)

    override fun init(pageLifecycle: PageLifecycle, feedCard: FeedCard) {
        this.pageLifecycle = pageLifecycle
        this.feedCard = feedCard

        closeView.visibility = View.GONE

        val post = feedCard.videoCard
        post?.apply {
            post.author?.apply {
                // Falls back to an empty string when the location is null.
                val location = post.author?.location?:""
                updateIpLocation(location)

                updateAvatar(icon, verifications,verificationList)
                updateMedal( userMedalModel)
                updateName( name)
                updatePermissionState( hasPermission)
                updateTitle( verificationList)
                // The follow button shows only outside FollowFragment and for other users' posts.
                // For example, on a FollowFragment page it is hidden even for someone else's post.
                updateFollowVisibility(pageLifecycle !is FollowFragment && !isUserSelf)
                updateFollow( isFollowing)
                // The tip needs all four conditions: not a FollowFragment page, isFollowing,
                // isAbFollowing, and not the user's own post.
                updateFollowTip(pageLifecycle !is FollowFragment && isFollowing && isAbFollowing && !isUserSelf)
                updateCloseVisibility(false)
            }
        }
    }


    fun setFollowBreathingEffect() {
        followView.setBreathingEffect()
    }

}
