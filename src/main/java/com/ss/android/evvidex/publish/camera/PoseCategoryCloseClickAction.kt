/*
 * Collapses the pose category strip when its close entry is tapped, logs "down" and scrolls the
 * list back to its start.
 */
package com.ss.android.evvidex.publish.camera

import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.publish.camera.pose.PoseCategoryEntry
import platform.util.action.Action1

/**
 * @param cameraFragment com.ss.android.evvidex.publish.camera.CameraFragment
 */
internal class PoseCategoryCloseClickAction (
    private val recyclerView: RecyclerView,
    private val cameraFragment: CameraFragment
): Action1<PoseCategoryEntry> {
    override fun action(it: PoseCategoryEntry) {
        // The flag is set before updateViewState so the refresh sees the closed state. The entry
        // passed in is not read.
        cameraFragment.mPoseCategoryClosed = true
        cameraFragment.updateViewState()
        LogFacade.cameraPoseClickAction(cameraFragment.mUserId, "other", "down")
        recyclerView.smoothScrollToPosition(0)
    }
}
