/*
 * Holds one category group for the selector: its title, how many tags may be picked, and the tags.
 * toCategoryModel builds one from a recommendation-response group, wrapping each category string
 * in a ContributionTaskThemeModel with "0" as its second argument.
 */
package com.ss.android.evvidex.contribution.model

import com.ss.android.evvidex.contribution.model.ContributionRecommendModel.CategoryItemModel
import com.ss.android.evvidex.detail.contributiontask.view.searcher.ContributionTaskThemeModel
import java.io.Serializable

class ContributionCategoryModel : Serializable {
    var maxSelectNum = 10
    var title = ""
    var category = ArrayList<ContributionTaskThemeModel>()

    companion object {
        fun toCategoryModel(item: CategoryItemModel): ContributionCategoryModel {
            return ContributionCategoryModel().apply {
                title = item.title
                maxSelectNum = item.maxNum
                category = ArrayList<ContributionTaskThemeModel>().apply {
                    item.categories.forEach {
                        add(ContributionTaskThemeModel(it, "0"))
                    }
                }
            }
        }
    }
}
