/*
 * Sets the ranges and label: progress minimum -100, and parameter range 3500 to 9500.
 */
package com.ss.android.evvidex.publish.adjust.params

class TemperatureParam : AdjustFilterParam() {

    override val progressMin get() = -100f

    override val paramMin get() = 3500f

    override val paramMax get() = 9500f

    override val desc: String = "色温"
}
