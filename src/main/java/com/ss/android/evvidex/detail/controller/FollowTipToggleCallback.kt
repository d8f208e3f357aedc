/*
 * Result callback for the follow tip; it shows the new follow state on the tip and, once
 * following, records the tip click and hides the tip with animation.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.detail.model.NewPicDetailTipHelper

class FollowTipToggleCallback(private val tipAction: ShowFollowTipAction) : Function1<Boolean, Unit> {

    override fun invoke(isFavorite: Boolean) {
        tipAction.activity.followTipV.updateFollow(isFavorite)
        if (isFavorite) {
            NewPicDetailTipHelper.get().onTipClicked()
            tipAction.activity.hideViewWithAnim(tipAction.activity.followTipV)
        }
    }
}
