/*
 * Sets the ranges and label: progress minimum -100, and parameter range -150 to 150.
 */
package com.ss.android.evvidex.publish.adjust.params

class TintParam : AdjustFilterParam() {

    override val progressMin get() = -100f

    override val paramMin get() = -150f

    override val paramMax get() = 150f

    override val desc: String = "色调"
}
