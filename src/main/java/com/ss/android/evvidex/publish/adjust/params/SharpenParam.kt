/*
 * Sets only a parameter maximum of 0.64 and the label for this adjustment.
 */
package com.ss.android.evvidex.publish.adjust.params

class SharpenParam : AdjustFilterParam() {

    override val paramMax get() = 0.64f

    override val desc: String = "锐化"
}
