/*
 * Shows one index group, with the index text as a title and the group's themes as tags, and
 * forwards any tag tap to a callback the adapter sets.
 */
package com.ss.android.evvidex.detail.contributiontask.view.searcher

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.extension.getDp
import platform.util.action.Action2

class ContributionTaskThemeIndexViewHolder(view: View) : BaseViewHolder(view) {

    private val titleTv by bind<TextView>(view, R.id.index_title)
    private val contentV by bind<ContributionTaskThemeTagView>(view, R.id.index_themes)

    init {
        // Applied once at creation, and read when tags are created, so every tag in this row gets
        // 4 dp of vertical padding.
        contentV.tagVerticalPadding = 4.getDp().toInt()
    }

    fun updateWithItem(item: AlphabeticalIndexModel<ContributionTaskThemeModel>) {
        updateTitle(item)
        updateContent(item)
    }

    fun onViewRecycled() {
        // An empty list leaves no stale themes in a reused holder.
        contentV.entityTags = ArrayList()
    }

    private fun updateTitle(item: AlphabeticalIndexModel<ContributionTaskThemeModel>) {
        titleTv.text = item.searchIndex
    }

    private fun updateContent(item: AlphabeticalIndexModel<ContributionTaskThemeModel>) {
        contentV.entityTags = item.items
        // The wrapper looks up tagClickAction only when a tag is tapped, so it still works even
        // though the adapter assigns the callback after this call.
        contentV.tagClickAction = (Action2 { view, tag ->
            tagClickAction?.action(view as TextView, tag)
        })
    }

    var tagClickAction: Action2<TextView, ContributionTaskThemeModel>? = null
}
