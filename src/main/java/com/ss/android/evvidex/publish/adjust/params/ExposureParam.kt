/*
 * Exposure slider with a separate scale on each side of zero.
 */
package com.ss.android.evvidex.publish.adjust.params

class ExposureParam : AdjustFilterParam() {
    override val desc: String = "\u66dd\u5149"
    override val paramMin = -1f
    override val paramMax = 0.36f
    override val progressMin = -100f

    override fun toFilterParam(): Array<out Any> {
        // Positive progress scales by 0.36/100 and negative by -1/-100, so 50 gives 0.18, -50
        // gives -0.5 and 0 gives 0.
        val d = if (progress > 0) {
            paramMax / 100f
        } else {
            paramMin / -100f
        }
        return arrayOf(d * progress)
    }
}
