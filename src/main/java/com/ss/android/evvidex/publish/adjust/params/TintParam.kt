package com.ss.android.evvidex.publish.adjust.params

/**
 * Slider goes down to -100; the parameter spans -150 to 150.
 */
class TintParam : AdjustFilterParam() {

    override fun getProgressMin() = -100f

    override fun getParamMin() = -150f

    override fun getParamMax() = 150f

    override val desc: String = "色调"
}
