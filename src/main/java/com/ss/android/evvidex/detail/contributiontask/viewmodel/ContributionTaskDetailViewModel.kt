/*
 * Holds the state behind the contribution-task theme picker and turns a theme result into
 * alphabetical groups for a list. Both conversions read the result's theme map, order its groups
 * by key, and wrap each name in a ContributionTaskThemeModel tagged with its group key. The filter
 * conversion also marks as selected each theme whose name equals the current themeModel's name,
 * and marks its group too, so set themeModel before calling it.
 */
package com.ss.android.evvidex.detail.contributiontask.viewmodel

import androidx.lifecycle.ViewModel

import com.ss.android.evvidex.common.model.bean.ContributionTask
import com.ss.android.evvidex.detail.contributiontask.model.ContributionTaskThemeResultModel
import com.ss.android.evvidex.detail.contributiontask.view.searcher.AlphabeticalIndexModel
import com.ss.android.evvidex.detail.contributiontask.view.searcher.ContributionTaskThemeModel

class ContributionTaskDetailViewModel : ViewModel() {

    /**
     * Built by convertToIndexModelsForFilter and replaced whole on each call; null until the first
     * conversion.
     */
    var filterIndexModels: ArrayList<AlphabeticalIndexModel<ContributionTaskThemeModel>>? = null
    var selectIndexModels: ArrayList<AlphabeticalIndexModel<ContributionTaskThemeModel>>? = null
    var contributionTask:ContributionTask? = null

    var themeModel: ContributionTaskThemeModel? = null

    /**
     * Fails with a NullPointerException when themeMap is null. Example: with themeModel named
     * "Cat" and groups "B" to ["Bird"] and "C" to ["Cat", "Cow"], group B is unselected, and group
     * C and its theme "Cat" are selected.
     */
    fun convertToIndexModelsForFilter(data: ContributionTaskThemeResultModel) {
        filterIndexModels = data.themeMap!!.asSequence()
                .sortedBy { it.key }
                .map { entry ->
                    val indexModels = AlphabeticalIndexModel<ContributionTaskThemeModel>(entry.key)
                    var isSelected = false
                    indexModels.items.addAll(entry.value.map { name ->
                        val themeModel = ContributionTaskThemeModel(name, entry.key);
                        // An empty or null current name selects nothing, so an empty name can
                        // never match an empty theme name.
                        themeModel.isSelected = this.themeModel?.name?.let {
                                    it.isNotEmpty() && it == name
                                } ?: false

                        // the group is selected if any of its themes is selected
                        isSelected = isSelected || themeModel.isSelected
                        themeModel
                    })
                    indexModels.isSelected = isSelected
                    indexModels
                }
                .toCollection(arrayListOf())
    }

    /**
     * Same grouping and ordering as the filter conversion, but it sets no selection marks, so
     * every item keeps its default state.
     */
    fun convertToIndexModelsForSelect(data: ContributionTaskThemeResultModel){
        selectIndexModels = data.themeMap!!.asSequence()
                .sortedBy { it.key }
                .map { entry ->
                    val indexModels = AlphabeticalIndexModel<ContributionTaskThemeModel>(entry.key)
                    indexModels.items.addAll(entry.value.map { name ->
                        val themeModel = ContributionTaskThemeModel(name, entry.key);
                        themeModel
                    })
                    indexModels
                }
                .toCollection(arrayListOf())
    }

    var filterType:Int = 0
}
