/*
 * Finds the draggable bar in the fragment's view, points its confirm action at the fragment's
 * right-button handler and returns the bar. If the view is not created yet or lacks the bar, it
 * returns null and wires nothing.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.entity.MediaItem
import com.ss.android.evvidex.publish.pick.PhotoPublishDraggableBar
import platform.util.action.Action0

class DraggableConfirmBarInitializer(private val fragment: LocalPhotoStartFragment) : () -> PhotoPublishDraggableBar<MediaItem>? {

    override fun invoke(): PhotoPublishDraggableBar<MediaItem>? {
        val frameView = fragment.view?.findViewById<PhotoPublishDraggableBar<MediaItem>>(R.id.local_photo_start_draggable_bar)
        frameView?.confirmAction = (Action0 {
            fragment.clickRightBtn()
        })

        return frameView
    }

}
