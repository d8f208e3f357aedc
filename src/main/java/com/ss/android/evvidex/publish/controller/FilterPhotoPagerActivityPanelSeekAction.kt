/*
 * Builds a callback for panel changes that re-applies the filter on the photo page currently shown
 * by the activity's pager. It passes along whether the change is a rotate/crop parameter.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.publish.adjust.params.PanelParam
import com.ss.android.evvidex.publish.adjust.params.RotateCropParam
import platform.util.action.Action1

internal class FilterPhotoPagerActivityPanelSeekAction(private val activity: FilterPhotoPagerActivity) : () -> Action1<PanelParam> {
    override fun invoke(): Action1<PanelParam> {
        return object : Action1<PanelParam> {
            override fun action(it: PanelParam) {
                // The pager's current index picks both the holder and the list item. If no view
                // holder is visible for that page, the update is dropped.
                var viewHolder = activity.mPhotoAdapter.getVisibleViewHolder(activity.viewPager.currentItem)
                if (viewHolder != null) {
                    var item = activity.mPhotoAdapter.getList()[activity.viewPager.currentItem]
                    viewHolder?.resetFilter(item, it is RotateCropParam)
                }
            }
        }
    }
}
