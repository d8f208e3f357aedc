/*
 * Binds each category model to a SelectCategoryHolder and gives the holder the adapter's current
 * tag-click callback before it draws the item. A partial rebind whose first payload is the string
 * "reset_tag" restores every tag's unselected look.
 */
package com.ss.android.evvidex.contribution.model

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import platform.util.action.Action1

class SelectCategoryAdapter: BaseQuickAdapter<ContributionCategoryModel, SelectCategoryHolder>(R.layout.item_select_category) {

    var tagClickAction: Action1<ContributionCategoryModel>? = null

    override fun convert(helper: SelectCategoryHolder?, item: ContributionCategoryModel?) {
        if (helper != null && item != null) {
            helper.tagClickAction = tagClickAction
            helper.updateWithItem(item)
        }
    }

    override fun onBindViewHolder(
        holder: SelectCategoryHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        // Only the first payload is checked, and any other payload value is ignored.
        if (payloads.isNotEmpty() && payloads[0] is String && payloads[0] == "reset_tag") {
            holder.resetTagSelectedStatus()
        }
    }
}
