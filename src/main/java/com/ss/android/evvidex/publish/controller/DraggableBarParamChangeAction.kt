/*
 * Handles callbacks from the draggable selection bar, chosen by an integer flag. Flag 0 removes
 * count selected items from position, then refreshes the grid, the confirm text and the bar's
 * visibility. Flag 1 writes a reordered list back into the selection. Any other flag does nothing.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.entity.MediaItem
import com.ss.android.evvidex.publish.pick.PhotoPublishDraggableBar

class DraggableBarParamChangeAction(private val dragView: PhotoPublishDraggableBar<MediaItem>, private val fragment: LocalPhotoStartFragment) : (Int, List<MediaItem>?, Int, Int) -> Unit {

    override fun invoke(flag: Int, mediaList: List<MediaItem>?, position: Int, count: Int) {
        when (flag) {
            0 -> {
                // Read before the removal below, so both values describe the selection as it
                // stood.
                val range = fragment.getNotifyRange()
                // True only when the selection was full, e.g. 9 of imageMaxCount 9, so the reset
                // is asked for only when leaving the full state.
                val isResetLocalSelectView = fragment.mLocalMediaSelectHelper.getLocalSelectMediaList().size == fragment.mLocalMediaSelectHelper.imageMaxCount
                fragment.mLocalMediaSelectHelper.removeSelectedExcludeHeadNetPhotos(position, count)
                fragment.mLocalMediaSelectHelper.setCanSelectMore(true)
                fragment.notifyMediaChanged(true, isResetLocalSelectView, range)
                dragView.setConfirmText(fragment.mLocalMediaSelectHelper.getLocalSelectMediaList().size, fragment.needShowMaxPhotoCount())
                fragment.updateDragViewVisibleState()
            }

            1 -> {
                // A null or empty list changes nothing and triggers no refresh.
                if (mediaList != null && mediaList.isNotEmpty()) {
                    fragment.mLocalMediaSelectHelper.replaceRangeExcludeHeadNetPhoto(mediaList, position)
                    fragment.notifyMediaChanged(true, false, fragment.getNotifyRange())
                }
            }

        }
    }

}
