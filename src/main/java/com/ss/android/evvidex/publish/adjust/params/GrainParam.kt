/*
 * Grain slider: progress 0..100 maps linearly to 0..0.5, so 50 gives 0.25.
 */
package com.ss.android.evvidex.publish.adjust.params

class GrainParam : AdjustFilterParam() {
    override val desc: String = "\u9897\u7c92"
    override val paramMax = 0.5f
}
