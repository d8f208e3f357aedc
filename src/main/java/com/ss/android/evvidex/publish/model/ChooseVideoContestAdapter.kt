/*
 * Shows EventInfoModel contests in a load-more RecyclerView, building each row through
 * VideoContestItemHolder with the page lifecycle. Binding copies the item, its position and the
 * shared tag-click callback into the holder, so onTagClickAction must be set before rows bind.
 * isContestSelectionValid checks that every selected contest with categories has at least one
 * category picked.
 */
package com.ss.android.evvidex.publish.model

import android.view.ViewGroup
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.feed.model.EventInfoModel
import platform.http.PageLifecycle
import platform.util.action.Action2

class ChooseVideoContestAdapter(val pageLifecycle: PageLifecycle)
    : BaseRecyclerWithLoadMoreAdapter<EventInfoModel>() {

    var onTagClickAction: Action2<EventInfoModel, EventInfoModel.EventCategoryModel>? = null
    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<EventInfoModel> {
        return VideoContestItemHolder.make(pageLifecycle, parent)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<EventInfoModel> {
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<EventInfoModel>, actualPosition: Int) {
        holder.item = items[actualPosition]
        holder.position = actualPosition

        if (holder is VideoContestItemHolder) {
            // Only VideoContestItemHolder receives the callback, and it is reassigned on every
            // bind, so a recycled holder picks up the current action.
            holder.onTagClickAction = onTagClickAction
        }
    }

    /**
     * Example: a selected contest whose categories are all unselected returns false at once. An
     * unselected contest, or one with a null or empty category list, is skipped, so an empty list
     * returns true.
     */
    fun isContestSelectionValid(items: List<EventInfoModel>): Boolean {
        for (model in items) {
            if (model.selected
                    && model.eventCategoryModelList != null
                    && !model.eventCategoryModelList.isEmpty()) {
                var haveSelection = false
                for (model in model.eventCategoryModelList) {
                    if (model.isSelected) {
                        haveSelection = true
                    }
                }
                if (!haveSelection) {
                    return false
                }
            }
        }
        return true
    }

}
