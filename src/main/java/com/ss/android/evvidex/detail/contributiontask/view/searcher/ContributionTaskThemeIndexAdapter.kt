/*
 * Binds each alphabetical index group to a holder that shows its index title and theme tags,
 * passes the adapter's tag click callback to every bound holder, and empties a holder's tags when
 * it is recycled.
 */
package com.ss.android.evvidex.detail.contributiontask.view.searcher

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import platform.util.action.Action2

class ContributionTaskThemeIndexAdapter : BaseQuickAdapter<AlphabeticalIndexModel<ContributionTaskThemeModel>, ContributionTaskThemeIndexViewHolder>(R.layout.item_contribution_task_theme_index) {

    override fun convert(holder: ContributionTaskThemeIndexViewHolder?, model: AlphabeticalIndexModel<ContributionTaskThemeModel>?) {
        model ?: return
        holder?.updateWithItem(model)
        // Reassigned on every bind, so a callback set on the adapter later reaches each holder at
        // its next bind.
        holder?.tagClickAction = tagClickAction
    }

    override fun onViewRecycled(holder: ContributionTaskThemeIndexViewHolder) {
        super.onViewRecycled(holder)
        holder.onViewRecycled()
    }

    var tagClickAction: Action2<TextView, ContributionTaskThemeModel>? = null
}
