/*
 * Sets only a parameter maximum of 0.16 and the label for this adjustment.
 */
package com.ss.android.evvidex.publish.adjust.params

class VignetteParam : AdjustFilterParam() {

    override val paramMax get() = 0.16f

    override val desc: String = "暗角"
}
