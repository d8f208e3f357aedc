package com.ss.android.evvidex.publish.adjust.params

/**
 * Sharpen parameter is capped at 0.64.
 */
class SharpenParam : AdjustFilterParam() {

    override fun getParamMax() = 0.64f

    override val desc: String = "锐化"
}
