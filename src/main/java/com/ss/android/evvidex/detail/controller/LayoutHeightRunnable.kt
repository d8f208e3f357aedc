/*
 * Sets the layout's height to screen width × 281 / 375 with integer division, so 1080 px gives
 * 809, and then requests a relayout.
 */
package com.ss.android.evvidex.detail.controller

import androidx.constraintlayout.widget.ConstraintLayout
import platform.android.util.UiUtils

internal class LayoutHeightRunnable(val constraintLayout: ConstraintLayout) : Runnable {
    override fun run() {
        constraintLayout.layoutParams.height =
            UiUtils.getScreenWidth(constraintLayout.context) * 281 / 375
        constraintLayout.requestLayout()
    }
}
