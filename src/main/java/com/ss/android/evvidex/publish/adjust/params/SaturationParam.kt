/*
 * Sets only the range and label here: progress minimum -100, parameter maximum 2.
 */
package com.ss.android.evvidex.publish.adjust.params

class SaturationParam : AdjustFilterParam() {

    override val progressMin get() = -100f

    override val paramMax get() = 2f

    override val desc: String = "饱和度"
}
