package com.ss.android.evvidex.publish.adjust.params

/**
 * Vignette parameter is capped at 0.16.
 */
class VignetteParam : AdjustFilterParam() {

    override fun getParamMax() = 0.16f

    override val desc: String = "暗角"
}
