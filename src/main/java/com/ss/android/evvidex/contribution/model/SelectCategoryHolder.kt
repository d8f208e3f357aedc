/*
 * Shows one category as a title with a selected/max count above a tag view that limits how many
 * tags can be selected. updateWithItem pushes the limit and the tags into the tag view. It then
 * installs a click handler that refreshes the title count and passes the item on to
 * tagClickAction.
 */
package com.ss.android.evvidex.contribution.model

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.common.extension.getResourceDrawable
import com.ss.android.evvidex.contribution.view.ContributionCategoryThemeTagView
import com.ss.android.evvidex.detail.contributiontask.view.searcher.ContributionTaskThemeModel
import platform.util.action.Action1
import platform.util.action.Action2

class SelectCategoryHolder(view: View) : BaseViewHolder(view) {

    private val titleTv: TextView by bind(view, R.id.item_select_category_title)
    private val contentV: ContributionCategoryThemeTagView by bind(
        view,
        R.id.item_select_category_tags
    )

    var tagClickAction: Action1<ContributionCategoryModel>? = null

    fun updateWithItem(item: ContributionCategoryModel) {
        contentV.maxSelectedTagNum = item.maxSelectNum
        contentV.entityTags = item.category
        // The starting count comes from the model flags. For example, 2 selected with a max of 5
        // gives "Title（2/5）", and with none selected the bare title is shown.
        val selectedNum = item.category.filter { it.isSelected }.size
        titleTv.text =
            if (selectedNum > 0) "${item.title}（${selectedNum}/${item.maxSelectNum}）" else item.title
        contentV.tagClickAction = Action2<View, ContributionTaskThemeModel> { view, tag ->
            if (view is ContributionCategoryThemeTagView && item.maxSelectNum > 1) {
                val curSelectedNum = view.currentSelectedTagNum
                titleTv.text = "${item.title}（${curSelectedNum}/${item.maxSelectNum}）"
            }
            tagClickAction?.action(item)
        }
    }

    /**
     * Zeroes the tag view's counter and repaints every child in the unselected colors. The models'
     * isSelected flags are not changed here.
     */
    fun resetTagSelectedStatus() {
        for (i in 0 until contentV.childCount) {
            contentV.currentSelectedTagNum = 0
            val tv = contentV.getChildAt(i) as TextView
            tv.setTextColor(getResourceColor(R.color.gray_6d6f73))
            tv.setBackgroundDrawable(getResourceDrawable(R.drawable.bg_f5f5f5_corner_4dp))
        }
    }

    /**
     * Drops the holder's tags by assigning an empty list to the tag view.
     */
    fun onViewRecycled() {
        contentV.entityTags = arrayListOf()
    }

}
