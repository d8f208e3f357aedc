/*
 * Holds hue, saturation and brightness slider values for each of eight colour rows in hslProgress,
 * and toFilterParam maps each -100..100 value into that channel's own range. As a PanelParam it
 * keeps a committed copy in cleanProgress and cleanSelectedColorIndex: confirm copies the live
 * values into it, cancel copies it back, and reset zeroes both.
 */
package com.ss.android.evvidex.publish.adjust.params

import androidx.annotation.IdRes

import com.ss.android.evvidex.R

class HSLParam : AdjustFilterParam(), PanelParam {
    override val desc: String = "HSL"
    @IdRes
    override val drawable: Int = R.drawable.hsl_filter_adjust_icon_layer_list
    override val progressMin = -100f
    private val hueMax = 0.05f
    private val hueMin = -0.05f
    private val saturationMax = 2f
    private val saturationMin = 0f
    private val brightnessMax = 1.2f
    private val brightnessMin = 0.8f
    /**
     * Rows are indexed by colour and columns are 0 hue, 1 saturation, 2 brightness; these arrays
     * are rewritten in place and never replaced.
     */
    val hslProgress = Array(8) { IntArray(3) }
    val cleanProgress = Array(8) { IntArray(3) }
    override fun getItemType(): Int = 1
    var selectedColorIndex = 1
    var cleanSelectedColorIndex = 1

    override fun toFilterParam(): Array<out Any> {
        // Progress 0 maps to the midpoint of each range (hue 0, saturation 1, brightness 1.0);
        // saturation 50 gives 0.75 * 2 + 0 = 1.5.
        return Array(8) { index ->
            floatArrayOf(
                hslProgress[index][0].toParam(hueMax, hueMin),
                hslProgress[index][1].toParam(saturationMax, saturationMin),
                hslProgress[index][2].toParam(brightnessMax, brightnessMin)
            )
        }
    }

    private fun Int.toParam(max: Float, min: Float): Float {
        return (this - progressMin) / (progressMax - progressMin) * (max - min) + min
    }

    override fun active(): Boolean {
        // Ignores the inherited progress field; a single non-zero cell makes the filter active.
        return hslProgress.any { it.any { it != 0 } }
    }

    override fun cancel() {
        // Marked changed unconditionally, even when nothing differs from the committed copy.
        changed = true
        selectedColorIndex = cleanSelectedColorIndex
        hslProgress.forEachIndexed { arrayIndex, ints ->
            ints.forEachIndexed { index, i ->
                ints[index] = cleanProgress[arrayIndex][index]
            }
        }
    }

    override fun confirm() {
        cleanSelectedColorIndex = selectedColorIndex
        hslProgress.forEachIndexed { arrayIndex, ints ->
            ints.forEachIndexed { index, i ->
                cleanProgress[arrayIndex][index] = i
            }
        }
    }

    override fun reset() {
        super.reset()
        selectedColorIndex = 1
        cleanSelectedColorIndex = 1
        hslProgress.forEachIndexed { arrayIndex, ints ->
            ints.forEachIndexed { index, i ->
                if(ints[index] != 0) {
                    changed = true
                }
                ints[index] = 0
                cleanProgress[arrayIndex][index] = 0
            }
        }
    }
}
