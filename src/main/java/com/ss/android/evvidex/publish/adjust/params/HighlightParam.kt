/*
 * Inverted highlight slider: progress 0 gives 1, 100 gives 0, and 25 gives 0.75.
 */
package com.ss.android.evvidex.publish.adjust.params

class HighlightParam : AdjustFilterParam() {
    override val desc: String = "\u9ad8\u5149"
    override val paramMin = 0f
    override val paramMax = 1f
    override val reverse : Boolean = true
}
