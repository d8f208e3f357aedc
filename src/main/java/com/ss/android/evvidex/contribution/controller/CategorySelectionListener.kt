/*
 * When the category dialog closes, collects the names of all selected entries across every group
 * and hands that flat list to the card holder.
 */
package com.ss.android.evvidex.contribution.controller

import com.ss.android.evvidex.contribution.model.ContributionCategoryModel
import com.ss.android.evvidex.contribution.view.ContributionCardViewHolder

class CategorySelectionListener constructor(private val holder: ContributionCardViewHolder) : SelectCategoryDialogFragment.SelectCategoryDialogListener {

    override fun onDismiss(selectedCategoryList: List<ContributionCategoryModel>) {
        // Example: groups [A(x selected, y), B(z selected)] give ["x", "z"]; with nothing selected
        // the holder gets an empty list.
        val selectedCategory = mutableListOf<String>()
        selectedCategoryList.forEach {
            it.category.forEach {
                if (it.isSelected) {
                    selectedCategory.add(it.name)
                }
            }
        }
        holder.updateSelectedCategory(selectedCategory)
    }
}
