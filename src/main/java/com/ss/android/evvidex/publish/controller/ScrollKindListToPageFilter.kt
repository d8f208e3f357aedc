/*
 * When invoked, looks up the list position of newPhotoItem's filter by its id and type, then
 * smooth-scrolls the kind adapter to that position.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.entity.PhotoUpImageItem

internal class ScrollKindListToPageFilter(private val activity: FilterPhotoPagerActivity,
                                    private val newPhotoItem: PhotoUpImageItem) : () -> Unit {
    override fun invoke() {
        val filterPosition = activity.mKindPhotoAdapter.getFilterPosition(
                newPhotoItem.filterModel.filterId, newPhotoItem.filterModel.filterType)
        activity.doSmoothScrollKindAdapter(filterPosition)
    }
}
