/*
 * Runs a theme picker dialog for filtering: it fills an alphabetical index list with themes,
 * scrolls to the chosen theme, and handles taps both in that list and among search result tags.
 * The current choice is held in viewModel.themeModel and in the isSelected flags on the models.
 * Each tap clears the old choice, marks the new one, redraws the affected rows and reports to the
 * listener. Picking a new theme closes the dialog; tapping the chosen theme again deselects it and
 * leaves the dialog open.
 */
package com.ss.android.evvidex.detail.contributiontask.controller

import android.widget.TextView

import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.detail.contributiontask.view.searcher.AlphabeticalIndexModel
import com.ss.android.evvidex.detail.contributiontask.view.searcher.ContributionTaskThemeModel

@PageName("dialog_filter_contribution_task_theme")
class FilterContributionTaskThemeDialogFragment : ContributionTaskThemeDialogFragment() {
    /**
     * Set only through onReceiveDialogListener, and only when the type matches; while null, taps
     * still change the selection but nothing is reported.
     */
    var listener: FilterContributionTaskThemeDialogListener? = null

    override fun loadData() {
        val filterIndexModels: ArrayList<AlphabeticalIndexModel<ContributionTaskThemeModel>>? = viewModel?.filterIndexModels
        // Themes are fetched and converted only when the view model holds no filter index models
        // yet; otherwise the stored list is shown again.
        if (filterIndexModels.isNullOrEmpty()) {
            getAllThemes { model ->
                viewModel?.convertToIndexModelsForFilter(model)
                // Falls back to an empty list if the conversion left no models.
                indexSearcherV?.updateData(viewModel?.filterIndexModels ?: ArrayList())
                checkInitialScroll()
            }
        } else {
            // This branch is reached only after the list read above was non-null and non-empty.
            indexSearcherV?.updateData(viewModel?.filterIndexModels!!)
            checkInitialScroll()
        }
    }

    /**
     * Finds the row whose searchIndex matches the chosen theme; for example, with rows A, B, C and
     * a chosen theme under C, it scrolls to position 2. With no chosen theme or no matching row
     * (indexOfFirst gives -1), it does not scroll.
     */
    private fun checkInitialScroll() {
        if (viewModel?.themeModel?.searchIndex.isNullOrEmpty().not()) {
            val poi = viewModel?.filterIndexModels
                ?.indexOfFirst { it.searchIndex == viewModel?.themeModel?.searchIndex }
            if (poi != null && poi >= 0) {
                indexSearcherV?.scrollToPositionExactly(poi)
            }
        }
    }

    override fun onThemeClicked(themeView: TextView, themeModel: ContributionTaskThemeModel) {
        if (themeModel.isSelected) {
            themeModel.isSelected = false
            themeView.setTextColor(resources.getColor(com.ss.android.evvidex.R.color.gray_6d6f73))
            viewModel?.themeModel = null
            listener?.onSelected(true, themeModel)
        } else {
            if (viewModel?.themeModel != null) {
                viewModel?.themeModel?.isSelected = false
                // Redraws the row of the previously chosen theme so it loses its highlight.
                // Adapter positions count header views, so row 3 with one header is notified at
                // position 4.
                val poi = indexSearcherV?.adapter?.data
                    ?.indexOfFirst { it.searchIndex == viewModel?.themeModel?.searchIndex }
                if (poi != null && poi >= 0) {
                    indexSearcherV?.adapter?.notifyItemChanged(poi + (indexSearcherV?.adapter?.headerLayoutCount
                        ?: 0))
                }
            }
            themeView.setTextColor(resources.getColor(com.ss.android.evvidex.R.color.hongse_4))
            themeModel.isSelected = true
            viewModel?.themeModel = themeModel
            listener?.onSelected(false, themeModel)
            dismissAllowingStateLoss()
        }
    }

    /**
     * Keeps two views in step: the search result tags and the rows of the index list.
     */
    override fun onThemeClickedInSearch(themeView: TextView, themeModel: ContributionTaskThemeModel) {
        if (themeModel.isSelected) {
            themeModel.isSelected = false
            themeView.setTextColor(resources.getColor(com.ss.android.evvidex.R.color.gray_6d6f73))

            val poi = indexSearcherV?.adapter?.data
                ?.indexOfFirst { it.searchIndex == themeModel.searchIndex }
            if (poi != null && poi >= 0) {
                val item = indexSearcherV?.adapter?.getItem(poi)
                if (item != null) {
                    item.isSelected = false
                    // Clears the row flag and its selected child; viewModel.themeModel is cleared
                    // only if a selected child is found.
                    val tempModel = item.items.find { it.isSelected }
                    if (tempModel != null) {
                        tempModel.isSelected = false
                        viewModel?.themeModel = null
                    }
                }
                indexSearcherV?.adapter?.notifyItemChanged(poi + (indexSearcherV?.adapter?.headerLayoutCount ?: 0))
            }

            listener?.onSelected(true, themeModel)
        } else {
            // Finds the previously highlighted search tag by name and resets its colour.
            val oldTheme = searchResultV?.entityTags?.find { it.isSelected }
            if (oldTheme != null) {
                val tempView =
                    searchResultV?.tagViews?.find { it.first.name == oldTheme.name }
                if (tempView != null) {
                    tempView.first.isSelected = false
                    tempView.second.setTextColor(resources.getColor(com.ss.android.evvidex.R.color.gray_6d6f73))
                }
            }
            // Finds the old row by the searchIndex of viewModel.themeModel, so this must run
            // before viewModel.themeModel is replaced below.
            val oldThemePoi = indexSearcherV?.adapter?.data
                ?.indexOfFirst { it.searchIndex == viewModel?.themeModel?.searchIndex }
            if (oldThemePoi != null && oldThemePoi >= 0) {
                val item = indexSearcherV?.adapter?.getItem(oldThemePoi)
                if (item != null) {
                    item.isSelected = false
                    val tempModel = item.items.find { it.isSelected }
                    if (tempModel != null) {
                        tempModel.isSelected = false
                        viewModel?.themeModel = null
                    }
                }
                indexSearcherV?.adapter?.notifyItemChanged(oldThemePoi + (indexSearcherV?.adapter?.headerLayoutCount
                    ?: 0))
            }

            themeModel.isSelected = true
            val targetView =
                searchResultV?.tagViews?.find { it.first.name == themeModel.name }
            targetView?.second?.setTextColor(resources.getColor(com.ss.android.evvidex.R.color.hongse_4))

            val poi = indexSearcherV?.adapter?.data
                ?.indexOfFirst { it.searchIndex == themeModel.searchIndex }
            if (poi != null && poi >= 0) {
                val item = indexSearcherV?.adapter?.getItem(poi)
                if (item != null) {
                    item.isSelected = true
                    // viewModel.themeModel is set to the model from the index row that matches the
                    // name, not to the tapped search tag instance.
                    val tempModel = item.items.find { it.name == themeModel.name }
                    if (tempModel != null) {
                        tempModel.isSelected = true
                        viewModel?.themeModel = tempModel
                    }
                }
                indexSearcherV?.adapter?.notifyItemChanged(poi + (indexSearcherV?.adapter?.headerLayoutCount ?: 0))
            }

            listener?.onSelected(false, themeModel)
            dismissAllowingStateLoss()
        }
    }

    override fun onReceiveDialogListener(listener: BaseDialogFragment.BaseDialogListener?) {
        // Listeners of any other type are ignored, and the current one is kept.
        if (listener is FilterContributionTaskThemeDialogListener) {
            this.listener = listener
        }
    }

    interface FilterContributionTaskThemeDialogListener : BaseDialogFragment.BaseDialogListener {
        /**
         * isSameTagSelected is true when the tap deselected the chosen theme, and false when a new
         * theme was picked.
         */
        fun onSelected(isSameTagSelected: Boolean, model: ContributionTaskThemeModel)
    }
}
