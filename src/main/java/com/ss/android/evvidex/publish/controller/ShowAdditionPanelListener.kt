/*
 * Slides a panel by copying each animated frame's value into its layout bottom margin.
 */
package com.ss.android.evvidex.publish.controller

import android.animation.ValueAnimator
import android.widget.FrameLayout
import android.widget.LinearLayout

internal class ShowAdditionPanelListener(val param: FrameLayout.LayoutParams, val panel:LinearLayout) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator?) {
        // The cast needs an integer animator, such as one from ValueAnimator.ofInt.
        val value = animator!!.animatedValue as Int
        param.bottomMargin = value
        panel.layoutParams = param
    }
}
