/*
 * Per-frame listener for hiding the first filter parameter tip. It writes the animator's Float
 * value to the tip's alpha and to both scales, so the tip fades and shrinks together.
 */
package com.ss.android.evvidex.publish.controller

import android.animation.ValueAnimator

internal class FilterTipHideAnimatorUpdate(private val anim: ValueAnimator,
                                        private val activity: FilterPhotoPagerActivity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = anim.animatedValue as Float
        activity.firstFilterParamTip.alpha = value
        activity.firstFilterParamTip.scaleX = value
        activity.firstFilterParamTip.scaleY = value
    }
}
