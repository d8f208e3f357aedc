/*
 * Replaces the publish photo adapter's data with a mutable copy of the received photos.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.publish.model.PublishPhotoListAdapter

class CheckPhotosCallback(private val adapter: PublishPhotoListAdapter) : ((List<PhotoUpImageItem>) -> Unit) {
    override fun invoke(photoList: List<PhotoUpImageItem>) {
        adapter?.setNewData(photoList.toMutableList())
    }
}
