/*
 * Contrast slider: progress -100..100 maps to 0.54..1.46, so the centre 0 gives 1.0.
 */
package com.ss.android.evvidex.publish.adjust.params

class ContrastParam : AdjustFilterParam() {
    override val desc: String = "\u5bf9\u6bd4\u5ea6"
    override val progressMin = -100f
    override val paramMin = 0.54f
    override val paramMax = 1.46f
}
