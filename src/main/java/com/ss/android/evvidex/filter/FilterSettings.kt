/*
 * Holds a filter's adjustment values in three optional groups read from JSON by Gson: single
 * sliders, per-color shadow and highlight tone, and per-color HSL. pushToParams copies these
 * values into the editor's AdjustFilterParam objects, writing both the live and the clean fields
 * and skipping any value outside a param's progressMin..progressMax range. diffFromParams later
 * compares the params' live values against these settings to tell whether anything was changed.
 * The active() methods report a nonzero value anywhere, checking from the top object down through
 * each group. The collectParam order, red through magenta, is shared by the HSL and tone code as
 * an index into param arrays.
 */
package com.ss.android.evvidex.filter

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.publish.adjust.params.AdjustFilterParam
import com.ss.android.evvidex.publish.adjust.params.BeautifyParam
import com.ss.android.evvidex.publish.adjust.params.BorderParam
import com.ss.android.evvidex.publish.adjust.params.ContrastParam
import com.ss.android.evvidex.publish.adjust.params.ExposureParam
import com.ss.android.evvidex.publish.adjust.params.FadeParam
import com.ss.android.evvidex.publish.adjust.params.GrainParam
import com.ss.android.evvidex.publish.adjust.params.HSLParam
import com.ss.android.evvidex.publish.adjust.params.HighlightParam
import com.ss.android.evvidex.publish.adjust.params.PosterizeParam
import com.ss.android.evvidex.publish.adjust.params.SaturationParam
import com.ss.android.evvidex.publish.adjust.params.ShadowParam
import com.ss.android.evvidex.publish.adjust.params.SharpenParam
import com.ss.android.evvidex.publish.adjust.params.TemperatureParam
import com.ss.android.evvidex.publish.adjust.params.TintParam
import com.ss.android.evvidex.publish.adjust.params.VignetteParam

import java.io.Serializable

@KeepClassAndMembers
class FilterSettings : Serializable {
    /**
     * Each group is nullable, and a JSON object without that key leaves it null. active() treats a
     * null group as inactive, and diffFromParams returns false at once when any group is null.
     */
    @SerializedName("android_other")
    var other: FilterSettingsOther? = null

    @SerializedName("android_tone")
    var tone: FilterSettingsTone? = null

    @SerializedName("android_hsl")
    var hsl: FilterSettingsHSL? = null

    /**
     * Three offsets for one color, where zero means unchanged; the color counts as active when any
     * one of them is nonzero.
     */
    class FilterSettingsHSLColor : Serializable {
        var hue: Int = 0
        var saturation: Int = 0
        var brightness: Int = 0

        fun active(): Boolean {
            return hue != 0 || saturation != 0 || brightness != 0
        }
    }

    class FilterSettingsHSL : Serializable {
        /**
         * Each color starts as a zeroed instance, so a JSON object that leaves out a color still
         * yields an inactive entry instead of null.
         */
        var red: FilterSettingsHSLColor = FilterSettingsHSLColor()
        var orange: FilterSettingsHSLColor = FilterSettingsHSLColor()
        var yellow: FilterSettingsHSLColor = FilterSettingsHSLColor()
        var green: FilterSettingsHSLColor = FilterSettingsHSLColor()
        var lightGreen: FilterSettingsHSLColor = FilterSettingsHSLColor()
        var blue: FilterSettingsHSLColor = FilterSettingsHSLColor()
        var purple: FilterSettingsHSLColor = FilterSettingsHSLColor()
        var magenta: FilterSettingsHSLColor = FilterSettingsHSLColor()

        fun active(): Boolean {
            return collectParam().any { it.active() }
        }

        /**
         * The position in this array is the color index used elsewhere: row i of hslProgress and
         * selectedColorIndex both refer to it, so lightGreen is index 4 and magenta is index 7.
         */
        fun collectParam(): Array<FilterSettingsHSLColor> {
            return arrayOf(red, orange, yellow, green, lightGreen, blue, purple, magenta)
        }
    }

    class FilterSettingsToneType : Serializable {
        var red: Int = 0
        var orange: Int = 0
        var yellow: Int = 0
        var green: Int = 0
        var lightGreen: Int = 0
        var blue: Int = 0
        var purple: Int = 0
        var magenta: Int = 0

        fun active(): Boolean {
            return collectParam().any { it != 0 }
        }

        /**
         * Uses the same color order as the HSL array; in pushToParams the index of the first
         * nonzero entry becomes the posterize color index and is also looked up in
         * FilterConsts.panelColors().
         */
        fun collectParam(): IntArray {
            return intArrayOf(red, orange, yellow, green, lightGreen, blue, purple, magenta)
        }
    }

    /**
     * Only the first nonzero entry of each color list is read by the posterize code, so any later
     * nonzero colors in the same list are ignored there.
     */
    class FilterSettingsTone : Serializable {
        var shadow: FilterSettingsToneType = FilterSettingsToneType()
        var highlight: FilterSettingsToneType = FilterSettingsToneType()

        fun active(): Boolean {
            return shadow.active() || highlight.active()
        }
    }

    class FilterSettingsOther : Serializable {
        var exposure: Int = 0
        var contrast: Int = 0
        var highlight: Int = 0
        var shadow: Int = 0
        var saturation: Int = 0
        var temperature: Int = 0
        var tone: Int = 0
        var sharpen: Int = 0
        var vignetting: Int = 0
        var granule: Int = 0
        var fade: Int = 0
        var skin: Int = 0
        var frame: Int = 0

        fun active(): Boolean {
            return collectParam().any { it != 0 }
        }

        /**
         * This order is read only by active(); no param array is indexed by it.
         */
        fun collectParam(): IntArray {
            return intArrayOf(
                    exposure,
                    contrast,
                    highlight,
                    shadow,
                    saturation,
                    temperature,
                    tone,
                    sharpen,
                    vignetting,
                    granule,
                    fade,
                    skin,
                    frame
            )
        }
    }

    /**
     * Becomes true as soon as one group holds a nonzero value; a missing group contributes false.
     */
    fun active(): Boolean {
        return (hsl?.active() ?: false) || (tone?.active() ?: false) || (other?.active() ?: false)
    }

    /**
     * Returns true at the first param whose live value differs from the stored one. Returns false
     * when any group is null, when params is null or empty, or when nothing compared differs.
     * Param types that no branch matches are skipped.
     */
    fun diffFromParams(params: List<AdjustFilterParam>?): Boolean {
        val other = this.other ?: return false
        val tone = this.tone ?: return false
        val hsl = this.hsl ?: return false

        if (params.isNullOrEmpty()) return false

        // forEach is inline, so each return true inside the lambda exits diffFromParams directly
        // instead of only ending the current iteration.
        params.forEach { param ->
            when (param) {
                is ExposureParam -> {
                    if (param.progress != other.exposure) return true
                }
                is ContrastParam -> {
                    if (param.progress != other.contrast) return true
                }
                is HighlightParam -> {
                    if (param.progress != other.highlight) return true
                }
                is ShadowParam -> {
                    if (param.progress != other.shadow) return true
                }
                is SaturationParam -> {
                    if (param.progress != other.saturation) return true
                }
                is TemperatureParam -> {
                    if (param.progress != other.temperature) return true
                }
                is TintParam -> {
                    // TintParam is matched to the tone slider inside the single-slider group, not
                    // to the per-color tone group.
                    if (param.progress != other.tone) return true
                }
                is SharpenParam -> {
                    if (param.progress != other.sharpen) return true
                }
                is VignetteParam -> {
                    if (param.progress != other.vignetting) return true
                }
                is GrainParam -> {
                    if (param.progress != other.granule) return true
                }
                is FadeParam -> {
                    if (param.progress != other.fade) return true
                }
                is BeautifyParam -> {
                    if (param.progress != other.skin) return true
                }
                is BorderParam -> {
                    if (param.progress != other.frame) return true
                }
                is HSLParam -> {
                    // Rows 0..7 of hslProgress are read without a size check, so the array needs
                    // at least eight rows of three values (hue, saturation, brightness).
                    hsl.collectParam().forEachIndexed { index, filterSettingsHSLColor ->
                        if (param.hslProgress[index][0] != filterSettingsHSLColor.hue) return true
                        if (param.hslProgress[index][1] != filterSettingsHSLColor.saturation) return true
                        if (param.hslProgress[index][2] != filterSettingsHSLColor.brightness) return true
                    }
                }
                is PosterizeParam -> {
                    // Only the first nonzero shadow value is compared, and the color it belongs to
                    // is not. For example, shadow [0, 0, 30, 0, …] compares 30 with
                    // posterizeProgress[0]. When every entry is zero, find returns null and slot 0
                    // is not compared at all.
                    tone.shadow.collectParam().find { it != 0 }?.let {
                        if (param.posterizeProgress[0] != it) {
                            return true
                        }
                    }
                    // Same rule for highlight, compared with slot 1 of posterizeProgress.
                    tone.highlight.collectParam().find { it != 0 }?.let {
                        if (param.posterizeProgress[1] != it) {
                            return true
                        }
                    }
                }
            }
        }

        return false
    }

    /***
     * 初始时将图片map应用到视图层上，因为是反转操作，因此需要设置cleanParams，用于重设时比对
     */
    fun pushToParams(context: Context, params: List<AdjustFilterParam>) {
        // Each param is matched against the single sliders first, then checked separately as
        // HSLParam and as PosterizeParam. A group that is null leaves the params of its types
        // untouched.
        params.forEach { param ->
            other?.let {
                // The when has no else branch, so HSL, posterize and any other types pass through
                // here without effect and are handled by the checks below.
                when (param) {
                    is ExposureParam -> {
                        putProgress(param, it.exposure)
                    }
                    is ContrastParam -> {
                        putProgress(param, it.contrast)
                    }
                    is HighlightParam -> {
                        putProgress(param, it.highlight)
                    }
                    is ShadowParam -> {
                        putProgress(param, it.shadow)
                    }
                    is SaturationParam -> {
                        putProgress(param, it.saturation)
                    }
                    is TemperatureParam -> {
                        putProgress(param, it.temperature)
                    }
                    is TintParam -> {
                        putProgress(param, it.tone)
                    }
                    is SharpenParam -> {
                        putProgress(param, it.sharpen)
                    }
                    is VignetteParam -> {
                        putProgress(param, it.vignetting)
                    }
                    is GrainParam -> {
                        putProgress(param, it.granule)
                    }
                    is FadeParam -> {
                        putProgress(param, it.fade)
                    }
                    is BeautifyParam -> {
                        putProgress(param, it.skin)
                    }
                    is BorderParam -> {
                        putProgress(param, it.frame)
                    }
                }
            }

            // The first active color becomes both the selected and the clean selected index, and
            // the applied flag stops later colors from replacing it. For example, with red
            // inactive and orange hue 10, index 1 is selected. When no color is active, the
            // selection stays as it was.
            if (param is HSLParam) hsl?.let { hsl ->
                var applied = false
                hsl.collectParam().forEachIndexed { index, filterSettingsHSLColor ->
                    if (index < param.hslProgress.size) {
                        if (filterSettingsHSLColor.active() && !applied) {
                            applied = true
                            param.selectedColorIndex = index
                            param.cleanSelectedColorIndex = index
                        }

                        // Each component is range-checked on its own, with both bounds inclusive.
                        // A value outside the range leaves both the live and the clean entry
                        // unchanged, while the other components can still be written.
                        if (filterSettingsHSLColor.hue <= param.progressMax && filterSettingsHSLColor.hue >= param.progressMin) {
                            param.hslProgress[index][0] = filterSettingsHSLColor.hue
                            param.cleanProgress[index][0] = filterSettingsHSLColor.hue
                        }
                        if (filterSettingsHSLColor.saturation <= param.progressMax && filterSettingsHSLColor.saturation >= param.progressMin) {
                            param.hslProgress[index][1] = filterSettingsHSLColor.saturation
                            param.cleanProgress[index][1] = filterSettingsHSLColor.saturation
                        }
                        if (filterSettingsHSLColor.brightness <= param.progressMax && filterSettingsHSLColor.brightness >= param.progressMin) {
                            param.hslProgress[index][2] = filterSettingsHSLColor.brightness
                            param.cleanProgress[index][2] = filterSettingsHSLColor.brightness
                        }
                    }
                }
            }

            // Slot 0 of every posterize array belongs to shadow and slot 1 to highlight, each
            // filled from the first nonzero color in its tone list.
            if (param is PosterizeParam) tone?.let { tone ->
                val colorList = FilterConsts.panelColors()

                var selectedShadow: Boolean
                tone.shadow.collectParam().run {
                    val shadowIndex = indexOfFirst { it != 0 }
                    // indexOfFirst gives -1 when all entries are zero, and the && short-circuit
                    // stops get from being called with -1.
                    selectedShadow = shadowIndex >= 0 && get(shadowIndex) <= param.progressMax && get(shadowIndex) >= param.progressMin
                    if (selectedShadow) {
                        param.cleanPosterizeProgress[0] = get(shadowIndex)
                        param.posterizeProgress[0] = get(shadowIndex)
                        param.cleanSelectColorIndex[0] = shadowIndex
                        param.selectColorIndex[0] = shadowIndex
                        param.applyColorIndex[0] = shadowIndex
                        param.cleanApplyColorIndex[0] = shadowIndex
                        // The tone color index is also an index into panelColors, so that list
                        // must have more than shadowIndex entries.
                        param.cleanSelectColor[0] = context.resources.getColor(colorList[shadowIndex].colorRes)
                        param.selectColor[0] = context.resources.getColor(colorList[shadowIndex].colorRes)
                    }
                }
                var selectedHighlight: Boolean
                tone.highlight.collectParam().run {
                    val highlightIndex = indexOfFirst { it != 0 }
                    selectedHighlight = highlightIndex >= 0 && get(highlightIndex) <= param.progressMax && get(highlightIndex) >= param.progressMin
                    if (selectedHighlight) {
                        param.cleanPosterizeProgress[1] = get(highlightIndex)
                        param.posterizeProgress[1] = get(highlightIndex)
                        param.cleanSelectColorIndex[1] = highlightIndex
                        param.selectColorIndex[1] = highlightIndex
                        param.applyColorIndex[1] = highlightIndex
                        param.cleanApplyColorIndex[1] = highlightIndex
                        param.cleanSelectColor[1] = context.resources.getColor(colorList[highlightIndex].colorRes)
                        param.selectColor[1] = context.resources.getColor(colorList[highlightIndex].colorRes)
                    }
                }

                // Shadow wins the tab when both are set. When neither is set, cleanSelectIndex and
                // selectTabIndex keep their earlier values.
                if (selectedShadow) {
                    param.cleanSelectIndex = 0
                    param.selectTabIndex = 0
                } else if (selectedHighlight) {
                    param.cleanSelectIndex = 1
                    param.selectTabIndex = 1
                }
            }
        }
    }

    /**
     * Writes v only when it lies within progressMin..progressMax, both ends inclusive; otherwise
     * the param's current progress stays. For example, with a range of -50..50, a v of 60 is
     * ignored.
     */
    private fun putProgress(param: AdjustFilterParam, v: Int) {
        if (v.toFloat() <= param.progressMax && v.toFloat() >= param.progressMin) {
            param.progress = v
        }
    }
}
