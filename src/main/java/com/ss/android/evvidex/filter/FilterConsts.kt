/*
 * Builds the lists behind the filter and adjustment panels: filter kinds grouped by type, HSL
 * color swatches, adjustment tool entries and crop ratios. Filter kinds come from FilterManager
 * and get an original entry put in front. That list can then be narrowed to one type.
 * caseModelToKindModel turns a case model into the same kind model those lists hold. panelColors,
 * createAdjustFilterButtonItems and createCropRatioItems build a new list on every call.
 */
package com.ss.android.evvidex.filter

import com.ss.android.evvidex.R
import com.ss.android.evvidex.publish.adjust.panel.FilterAdditionPanelColorItem
import com.ss.android.evvidex.publish.adjust.panel.rotate.RatioItem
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
import com.ss.android.evvidex.publish.adjust.params.RotateCropParam
import com.ss.android.evvidex.publish.adjust.params.SaturationParam
import com.ss.android.evvidex.publish.adjust.params.ShadowParam
import com.ss.android.evvidex.publish.adjust.params.SharpenParam
import com.ss.android.evvidex.publish.adjust.params.TemperatureParam
import com.ss.android.evvidex.publish.adjust.params.TintParam
import com.ss.android.evvidex.publish.adjust.params.VignetteParam
import com.ss.android.evvidex.publish.model.FilterKindModel

object FilterConsts {
    const val FILTER_TYPE_ID_SKY = "42"
    const val FILTER_FRAME_TYPE_NONE = "无边框"
    const val FILTER_TYPE_NAME_SKY = "换天"
    const val FILTER_TYPE_ORIGINAL= "原图"
    const val FILTER_TYPE_JOINT_NAME= "联名"
    const val FILTER_TYPE_BLUE_PRINT_NAME= "古典蓝晒"

    val allFilterKindList: List<FilterKindModel>
        get() {
            // The getter runs on every access, so each read calls verboseModelTranslate again and
            // inserts a new original entry into the list it returns.
            val allFilterTypeList = FilterManager.instance().verboseModelTranslate()
            // The original entry has id 0, an empty type id and FILTER_TYPE_ORIGINAL as both name
            // and type; getFilterKindListForFilterType relies on that type to keep it.
            val originSky = FilterKindModel(
                0,
                "",
                FILTER_TYPE_ORIGINAL,
                FILTER_TYPE_ORIGINAL)
            originSky.checked = true
            // Inserting at index 0 makes the checked original entry come first, ahead of every
            // translated kind.
            allFilterTypeList.add(0, originSky)
            return allFilterTypeList
        }

    /**
     * Keeps entries whose type equals filterType plus any FILTER_TYPE_ORIGINAL entry, in their
     * existing order; for type A over [original, A1, B1, A2] the result is [original, A1, A2], and
     * a type with no entries yields only the original entry.
     */
    fun getFilterKindListForFilterType(filterType: String): List<FilterKindModel> {
        return allFilterKindList.filter { filterKindModel: FilterKindModel ->
            filterKindModel.filterType == filterType || filterKindModel.filterType == FILTER_TYPE_ORIGINAL
        }
    }

    /**
     * Each swatch's index matches its position in the list, running 0 to 7.
     */
    fun panelColors():  ArrayList<FilterAdditionPanelColorItem> =  arrayListOf(
        FilterAdditionPanelColorItem(0, R.color.hsl_red),
        FilterAdditionPanelColorItem(1, R.color.hsl_orange),
        FilterAdditionPanelColorItem(2, R.color.hsl_yellow),
        FilterAdditionPanelColorItem(3, R.color.hsl_green),
        FilterAdditionPanelColorItem(4, R.color.hsl_green_light),
        FilterAdditionPanelColorItem(5, R.color.hsl_blue),
        FilterAdditionPanelColorItem(6, R.color.hsl_purple),
        FilterAdditionPanelColorItem(7, R.color.hsl_carmine))

    /**
     * Each call creates new param instances, and the list order is the order written here.
     */
    fun createAdjustFilterButtonItems(): ArrayList<AdjustFilterParam> = arrayListOf(
        RotateCropParam(),
        HSLParam(),
        PosterizeParam(),
        ExposureParam(),
        ContrastParam(),
        HighlightParam(),
        ShadowParam(),
        SaturationParam(),
        TemperatureParam(),
        TintParam(),
        SharpenParam(),
        VignetteParam(),
        GrainParam(),
        FadeParam(),
        BeautifyParam(),
        BorderParam())

    /**
     * Each item gives width and height units and a label: 10f by 15f reduces to 2:3, 12f by 16f to
     * 3:4, and 1:1 uses 15f by 15f.
     */
    fun createCropRatioItems() = arrayListOf(
        RatioItem(15f, 15f, "1:1"),
        RatioItem(10f, 15f, "2:3"),
        RatioItem(15f, 10f, "3:2"),
        RatioItem(12f, 16f, "3:4"),
        RatioItem(16f, 12f, "4:3"),
        RatioItem(12f, 15f, "4:5"),
        RatioItem(15f, 12f, "5:4"),
        RatioItem(9f, 16f, "9:16"),
        RatioItem(16f, 9f, "16:9"))

    /**
     * Copies the case model's fields in constructor order, while the type id, type and type tag
     * name come from the caller.
     */
    fun caseModelToKindModel(
        model: FilterCaseModel,
        filterTypeId: String,
        filterType: String,
        filterTypeTagName: String): FilterKindModel {

        return FilterKindModel(
            model.filterId,
            filterTypeId,
            model.filterName,
            filterType,
            model.filterIntensity,
            model.filterAuthorId,
            model.filterAuthorAvatar,
            model.settings, model.logoUrl,
            model.previewUrl,
            model.bgUrl, model.lookupTableUrl,
            model.rerenderUrl,
            model.frames,
            model.tagName,
            filterTypeTagName)
    }
}
