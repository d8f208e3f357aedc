/*
 * Lets the fragment show its bubble tip only while its page is current with offset 0, running the
 * effect guide before the tip; any other update blocks the tip.
 */
package com.ss.android.evvidex.publish.controller

import platform.util.action.Action2

class PageSelectListener(val fragment: DynamicCloudFragment) : Action2<Boolean, Float> {
    override fun action(isCur: Boolean, positionOffset: Float) {
        if (isCur && positionOffset == 0f) {
            fragment.canShowBubble = true
            fragment.showEffectGuide { fragment.showBubbleTip() }
        } else {
            fragment.canShowBubble = false
        }
    }
}
