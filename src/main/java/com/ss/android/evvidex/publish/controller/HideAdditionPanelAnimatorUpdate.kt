/*
 * Animates a panel's bottom margin. Each frame writes the animator's Int value into param and
 * reassigns it, which makes the view lay out again.
 */
package com.ss.android.evvidex.publish.controller

import android.animation.ValueAnimator
import android.view.View
import android.widget.FrameLayout

internal class HideAdditionPanelAnimatorUpdate(private val param: FrameLayout.LayoutParams, private val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        param.bottomMargin = valueAnimator.animatedValue as Int
        view.layoutParams = param
    }
}
