/*
 * Fade slider: progress 0..100 maps linearly to 0..0.36, so 50 gives 0.18.
 */
package com.ss.android.evvidex.publish.adjust.params

class FadeParam : AdjustFilterParam() {
    override val desc: String = "\u892a\u8272"
    override val paramMin = 0f
    override val paramMax = 0.36f
}
