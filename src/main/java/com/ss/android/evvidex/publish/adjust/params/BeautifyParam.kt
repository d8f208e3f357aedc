/*
 * Smoothing slider: progress 0..100 maps to -1..1.32, so 50 gives 0.16.
 */
package com.ss.android.evvidex.publish.adjust.params

class BeautifyParam : AdjustFilterParam() {
    override val desc: String = "\u78e8\u76ae"
    override val paramMin = -1f
    override val paramMax = 1.32f
}
