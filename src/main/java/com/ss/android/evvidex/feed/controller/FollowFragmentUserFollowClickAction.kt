/*
 * Bottom bar action that hides the bar, calls reLoad on the follow fragment and logs its current
 * follow count.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.util.LogFacade

import platform.util.action.Action0

/**
 * @className: FollowFragmentUserFollowClickAction
 */
internal class FollowFragmentUserFollowClickAction(
    private val owner: FollowFragmentFollowClickAction
): Action0 {

    override fun action() {
        owner.fragment.run {
            mNotUserBottomView.setViewVisibility(false)
            reLoad("")
            LogFacade.recordGuideUserFollow(userFollowCount)
        }
    }
}
