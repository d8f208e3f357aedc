package com.ss.android.evvidex.main.view

import android.view.View
import android.view.ViewGroup

/**
 * Takes the reward tip bubble off the screen again.
 */
class RewardTipBubbleRunnable(private val bubbleView: View?) : Runnable {
    override fun run() {
        (bubbleView?.parent as? ViewGroup)?.removeView(bubbleView)
    }
}
