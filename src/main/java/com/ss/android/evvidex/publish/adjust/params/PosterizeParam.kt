/*
 * Holds two posterize slots, each with its own progress, colour, colour-index and apply-index
 * state, plus a shared tab index; toFilterParam maps each 0..100 progress to 0..0.3. Every live
 * field has a clean twin that confirm fills and cancel copies back, and reset returns both to
 * their defaults: tab 0, colour 0, indices 1.
 */
package com.ss.android.evvidex.publish.adjust.params

import androidx.annotation.IdRes

import com.ss.android.evvidex.R

class PosterizeParam : AdjustFilterParam() , PanelParam {
    override val desc: String = "\u5206\u79bb\u8272\u8c03"
    @IdRes
    override val drawable: Int = R.drawable.adjust_filter_button_icon_posterize
    override fun getItemType(): Int = 1
    var selectTabIndex: Int = 0
    var cleanSelectIndex: Int = 0
    /**
     * Every slot array holds exactly two entries, matching the fixed 0 until 2 loops below.
     */
    val posterizeProgress = IntArray(2) { 0 }
    val cleanPosterizeProgress = IntArray(2) { 0 }
    val selectColor = IntArray(2) {0}
    val cleanSelectColor = IntArray(2) {0}

    var selectColorIndex = IntArray(2){1}
    var cleanSelectColorIndex = IntArray(2){1}

    var applyColorIndex = IntArray(2){1}
    var cleanApplyColorIndex = IntArray(2){1}

    private val posterizeMax = FloatArray(2) { 0.3f }
    private val posterizeMin = FloatArray(2) { 0f }

    override fun toFilterParam(): Array<out Any> {
        // Returns two floats; progress 50 gives 0.5 * 0.3 = 0.15, and 0 gives 0.
        return Array(2) { index ->
            posterizeProgress[index].toParam(posterizeMax[index], posterizeMin[index])
        }
    }

    private fun Int.toParam(max: Float, min: Float): Float {
        return (this - progressMin) / (progressMax - progressMin) * (max - min) + min
    }

    override fun active(): Boolean {
        return posterizeProgress.any { it != 0 }
    }

    override fun cancel() {
        // Flags changed without checking whether any slot actually differs from its clean copy.
        changed = true
        selectTabIndex = cleanSelectIndex
        for (i in 0 until 2) {
            selectColor[i] = cleanSelectColor[i]
            posterizeProgress[i] = cleanPosterizeProgress[i]

            selectColorIndex[i] = cleanSelectColorIndex[i]
            applyColorIndex[i] = cleanApplyColorIndex[i]
        }
    }

    override fun confirm() {
        cleanSelectIndex = selectTabIndex
        for (i in 0 until 2) {
            cleanSelectColor[i] = selectColor[i]
            cleanPosterizeProgress[i] = posterizeProgress[i]

            cleanSelectColorIndex[i] = selectColorIndex[i]
            cleanApplyColorIndex[i] = applyColorIndex[i]
        }
    }

    override fun reset() {
        super.reset()
        selectTabIndex = 0
        cleanSelectIndex = 0
        for (i in 0 until 2) {
            // Only a non-zero progress marks a change; resetting colours or indices alone does
            // not.
            if(posterizeProgress[i] != 0) {
                changed = true
            }
            posterizeProgress[i] = 0
            cleanPosterizeProgress[i] = 0

            selectColor[i] = 0
            cleanSelectColor[i] = 0

            selectColorIndex[i] = 1
            cleanSelectColorIndex[i] = 1

            applyColorIndex[i] = 1
            cleanApplyColorIndex[i] = 1
        }
    }
}
