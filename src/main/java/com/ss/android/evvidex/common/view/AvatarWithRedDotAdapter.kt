/*
 * Adapter that fills avatar rows from SiteCard items and supports a partial refresh: a SiteCard
 * sent as a change payload updates only the red dot and selection indicator, while any other bind
 * goes through the full convert path.
 */
package com.ss.android.evvidex.common.view

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.bean.SiteCard
import platform.http.PageLifecycle

class AvatarWithRedDotAdapter(
    private val mPageLifecycle: PageLifecycle,
    var showIndicator: Boolean = false
) :
    BaseQuickAdapter<SiteCard, AvatarWithRedDotHolder>(R.layout.layout_item_avatar_with_red_dot) {

    var userNameTextColor: Int? = null

    override fun convert(helper: AvatarWithRedDotHolder?, item: SiteCard?) {
        helper?.let {
            item?.let {
                helper.updateItem(mPageLifecycle, item, showIndicator)
                // The colour is applied only when one has been set; otherwise the name keeps the
                // colour it already has.
                userNameTextColor?.apply {
                    helper.setUseNameTextColor(this)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: AvatarWithRedDotHolder, position: Int, payloads: MutableList<Any>) {
        // SiteCard payloads only refresh the red dot and the indicator
        var isUpdateSomePartsOnly = false
        payloads.forEach {
            if (it is SiteCard) {
                holder.updateRedDotVisible(it.showRedDot)
                holder.updateTriangleIndicatorVisible(it.selected)
                isUpdateSomePartsOnly = true
            }
        }
        // With no payloads, or none of type SiteCard, the normal full bind runs.
        if(!isUpdateSomePartsOnly){
            super.onBindViewHolder(holder, position, payloads)
        }
    }


}
