/*
 * A dialog for picking a contribution task theme. parseArgs stores an optional task id in eventId,
 * and getContributionTaskId returns that id until the view model holds a task. loadData then fills
 * the index searcher, reusing select models already built. Tapping a theme in the list or in
 * search passes it to the registered listener and closes the dialog.
 */
package com.ss.android.evvidex.detail.contributiontask.controller

import android.os.Bundle
import android.widget.TextView

import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.detail.contributiontask.view.searcher.ContributionTaskThemeModel

@PageName("dialog_select_contribution_task_theme")
class SelectContributionTaskThemeDialogFragment: ContributionTaskThemeDialogFragment() {

    companion object {
        @JvmStatic
        fun makeInstance(contributionTaskId: String? = null): SelectContributionTaskThemeDialogFragment {
            val fragment = SelectContributionTaskThemeDialogFragment()
            val args = Bundle()
            // A null or empty id leaves "event_id" out, so parseArgs later falls back to "".
            if (!contributionTaskId.isNullOrEmpty()) {
                args.putString("event_id", contributionTaskId)
            }
            fragment.arguments = args
            return fragment
        }
    }

    var listener: SelectContributionTaskThemeDialogListener? = null
    var eventId: String = ""

    // ContributionTaskThemeDialogFragment -->
    override fun getContributionTaskId(): String? {
        // 在任务还没有初始化之前，先尝试从参数中拿到eventId
        return if (viewModel?.contributionTask == null) {
            // This is an empty string when no id was passed in the arguments.
            eventId
        } else {
            super.getContributionTaskId()
        }
    }

    override fun parseArgs(args: Bundle?) {
        super.parseArgs(args)
        args?.let {
            eventId = it.getString("event_id", "")
        }
    }

    override fun loadData() {
        // Themes are fetched only when no select models exist yet; otherwise the cached ones are
        // shown directly.
        if (viewModel?.selectIndexModels.isNullOrEmpty()) {
            getAllThemes { data ->
                viewModel?.convertToIndexModelsForSelect(data)
                indexSearcherV?.updateData(viewModel?.selectIndexModels ?: ArrayList())
            }
        } else {
            // This branch runs only when the list is non-null and non-empty, so the !! holds.
            indexSearcherV?.updateData(viewModel?.selectIndexModels!!)
        }
    }

    override fun onThemeClicked(themeView: TextView, themeModel: ContributionTaskThemeModel) {
        listener?.onSelected(themeModel)
        // dismissAllowingStateLoss lets the dialog close even after the host has saved its state.
        dismissAllowingStateLoss()
    }

    override fun onThemeClickedInSearch(themeView: TextView, themeModel: ContributionTaskThemeModel) {
        listener?.onSelected(themeModel)
        dismissAllowingStateLoss()
    }
    // <-- ContributionTaskThemeDialogFragment

    override fun onReceiveDialogListener(listener: BaseDialogFragment.BaseDialogListener?) {
        // Listeners of any other type are ignored and the current listener stays.
        if (listener is SelectContributionTaskThemeDialogListener) {
            this.listener = listener
        }
    }

    interface SelectContributionTaskThemeDialogListener: BaseDialogFragment.BaseDialogListener {
        fun onSelected(model: ContributionTaskThemeModel)
    }
}
