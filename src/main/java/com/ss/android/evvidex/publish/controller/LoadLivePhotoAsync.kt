package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.livePhoto.MotionPhotoHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Detects the motion photo off the main thread, then updates the item if it is still shown at the position.
suspend fun LocalPhotoStartFragment.loadLivePhotoAsync(item: PhotoUpImageItem, position: Int) {
    val isLivePhoto = MotionPhotoHelper(EvviDexAppContext.getContext()).isMotionPhoto(item.filePath)

    withContext(Dispatchers.Main) {
        val curItem = mPhotoListAdapter.getItem(position)
        // The list may change during detection, so the position alone could point at another
        // photo; the file path must match too.
        if (curItem is PhotoUpImageItem && curItem.filePath == item.filePath) {
            item.live = isLivePhoto
            // Set whether or not the photo is live, so a negative result is recorded as well.
            item.loadLive = true
            mPhotoListAdapter.notifyItemChanged(position)
        }
    }
}
