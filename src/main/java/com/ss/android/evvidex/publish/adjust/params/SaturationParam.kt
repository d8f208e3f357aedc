package com.ss.android.evvidex.publish.adjust.params

/**
 * Slider can go negative down to -100; the parameter tops out at 2.
 */
class SaturationParam : AdjustFilterParam() {

    override fun getProgressMin() = -100f

    override fun getParamMax() = 2f

    override val desc: String = "饱和度"
}
