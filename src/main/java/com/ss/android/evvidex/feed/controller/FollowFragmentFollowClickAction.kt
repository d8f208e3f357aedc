/*
 * Toggles a site's follow state when its checkbox is tapped, keeping the checkbox, its label, the
 * fragment's follow count and the site's state in step. The first tap also shows the bottom bar
 * and gives it handlers bound to this object.
 */
package com.ss.android.evvidex.feed.controller

import android.view.View
import android.widget.CheckBox

import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.util.Utils

import platform.util.action.Action2

/**
 * @className: FollowFragmentFollowClickAction
 */
internal class FollowFragmentFollowClickAction(
    val fragment: FollowFragment
) : Action2<SiteEntity, CheckBox> {

    override fun action(siteCard: SiteEntity, btnFollow: CheckBox) {
        fragment.run {
            // Runs only while the bar is hidden, so later taps keep the same handlers.
            if (mNotUserBottomView.visibility != View.VISIBLE) {
                mNotUserBottomView.setViewVisibility(true)
                mNotUserBottomView.hotUserClickAction = 
                    FollowFragmentHotUserClickAction(this@FollowFragmentFollowClickAction)
                
                mNotUserBottomView.userFollowClickAction = 
                    FollowFragmentUserFollowClickAction(this@FollowFragmentFollowClickAction)
                
            }
            // Example: is_following false makes the box checked and the flag true, so the count
            // rises by one.
            btnFollow.isChecked = !siteCard.is_following
            siteCard.is_following = !siteCard.is_following
            btnFollow.text = Utils.getFollowText(siteCard.is_following, siteCard.is_follower)
            if (btnFollow.isChecked) {
                userFollowCount++
                updateSiteFollowState(true, siteCard)
            } else {
                userFollowCount--
                updateSiteFollowState(false, siteCard)
            }
        }
    }

}
