package com.ss.android.evvidex.publish.adjust.params

/**
 * Slider goes down to -100; the parameter spans 3500 to 9500.
 */
class TemperatureParam : AdjustFilterParam() {

    override fun getProgressMin() = -100f

    override fun getParamMin() = 3500f

    override fun getParamMax() = 9500f

    override val desc: String = "色温"
}
