/*
 * Shows the crop mask on the photo page the pager is currently showing when a ratio item is
 * picked. It reaches the activity through the factory that created it.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.publish.adjust.panel.rotate.RatioItem

import platform.util.action.Action1

class CropClickAction(private val factory: CropClickActionFactory) : Action1<RatioItem> {
    override fun action(item: RatioItem) {
        val activity: FilterPhotoPagerActivity = factory.activity
        // Checks the pager index against the adapter list. An index out of range, such as -1 or
        // the list size, ends the call before the list is read.
        if (activity.getViewPager().getCurrentItem() < 0 || activity.getViewPager().getCurrentItem() >= activity.mPhotoAdapter.getList().size) {
            return
        }
        val photoUpImageItem: PhotoUpImageItem = activity.mPhotoAdapter.getList().get(activity.getViewPager().getCurrentItem())
        val holder = activity.mPhotoAdapter.getVisibleViewHolder(activity.getViewPager().getCurrentItem())
        // Nothing is shown when no visible holder is returned for the current page.
        holder?.showCropMaskView(photoUpImageItem)
    }
}
