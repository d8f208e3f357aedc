/*
 * Positions the first filter parameter tip horizontally, then starts its show animation from a
 * posted runnable once the new layout params are set.
 */
package com.ss.android.evvidex.publish.controller

import android.animation.ValueAnimator
import android.widget.RelativeLayout

import com.ss.android.evvidex.common.util.DataTools

internal class FilterTipLocateRunnable(private val activity: FilterPhotoPagerActivity,
                                       private val location: IntArray,
                                       val showTipAnim: ValueAnimator) : Runnable {
    override fun run() {
        activity.firstFilterParamTip.apply {
            val tipLayoutParams = this.layoutParams as RelativeLayout.LayoutParams
            // Centres the tip 35dp to the right of location[0]. For example, x 100 with 35dp
            // converted to 70px and a width of 120 gives a margin of 110.
            tipLayoutParams.leftMargin = location[0] + DataTools.dip2px(activity, 35f) - this.measuredWidth / 2
            this.layoutParams = tipLayoutParams
            post { showTipAnim.start() }
        }
    }
}
