/*
 * Holds a selectable aspect-ratio option with its label; ratio() divides width by height, falling
 * back to 1 when either is zero.
 */
package com.ss.android.evvidex.publish.adjust.panel.rotate

import java.io.Serializable

class RatioItem(
        val width: Float,
        val height: Float,
        val ratioString: String) : Serializable {

    var selected = false

    fun ratio(): Float {
        return if (width != 0F && height != 0F) {
            width / height
        } else {
            1F
        }
    }
}
