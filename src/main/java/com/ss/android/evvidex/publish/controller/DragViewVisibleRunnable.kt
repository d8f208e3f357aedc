/*
 * Gives the fragment's bottom gap view the drag bar's measured size, shows it, then scrolls for
 * the selected photos. Measured sizes are zero before a layout pass, so this must run after the
 * bar has been measured.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.entity.MediaItem
import com.ss.android.evvidex.publish.pick.PhotoPublishDraggableBar

import platform.android.extension.setVisible

internal class DragViewVisibleRunnable(private val dragView: PhotoPublishDraggableBar<*>, private val selectedPhotos: List<MediaItem>, private val fragment: LocalPhotoStartFragment) : Runnable {
    override fun run() {
        val lp = fragment.mBottomDraggableGap!!.layoutParams
        lp.width = dragView.measuredWidth
        lp.height = dragView.measuredHeight
        fragment.mBottomDraggableGap!!.layoutParams = lp
        fragment.mBottomDraggableGap!!.setVisible(true)
        fragment.scrollToBottomWhenShowDragBar(selectedPhotos)
    }

}
