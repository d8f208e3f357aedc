/*
 * Starts a like from the tip with the source "guide_bubbles" and passes a LikeTipToggleCallback
 * for the result.
 */
package com.ss.android.evvidex.detail.controller

import platform.util.action.Action0

class ShowLikeTipAction(val activity: NewPicBlogPicDetailActivity) : Action0 {

    override fun action() {
        activity.onLikeClicked(
            "guide_bubbles", false, LikeTipToggleCallback(this)
        )
    }
}
