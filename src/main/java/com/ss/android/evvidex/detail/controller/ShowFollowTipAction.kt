/*
 * Starts a follow from the tip and passes a FollowTipToggleCallback that updates or hides the tip
 * with the result.
 */
package com.ss.android.evvidex.detail.controller

import platform.util.action.Action0

class ShowFollowTipAction(val activity: NewPicBlogPicDetailActivity) : Action0 {

    override fun action() {
        activity.onFollowClicked(
            FollowTipToggleCallback(this)
        )
    }
}
