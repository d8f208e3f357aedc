/*
 * Result callback for the like tip; it shows the new like state on the tip and, once liked,
 * records the tip click and hides the tip with animation.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.detail.model.NewPicDetailTipHelper

class LikeTipToggleCallback(private val tipAction: ShowLikeTipAction) : Function2<Boolean, Int, Unit> {

    override fun invoke(isLiked: Boolean, likes: Int) {
        tipAction.activity.likeTipV.updateLike(isLiked)
        if (isLiked) {
            NewPicDetailTipHelper.get().onTipClicked()
            tipAction.activity.hideViewWithAnim(tipAction.activity.likeTipV)
        }
    }
}
