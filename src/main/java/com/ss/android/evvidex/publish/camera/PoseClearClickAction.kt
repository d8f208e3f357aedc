/*
 * Drops the current pose choice, refreshes the fragment's view, logs the clear and scrolls the
 * category list back to its start.
 */
package com.ss.android.evvidex.publish.camera

import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.publish.camera.pose.PoseCategoryEntry
import platform.util.action.Action1

/**
 * @param cameraFragment com.ss.android.evvidex.publish.camera.CameraFragment
 */
internal class PoseClearClickAction (
    private val recyclerView: RecyclerView,
    private val cameraFragment: CameraFragment
): Action1<PoseCategoryEntry> {
    override fun action(it: PoseCategoryEntry) {
        // These are the pose, cover and cover rectangle that the merged photo save reads. With
        // them cleared, no stale pose carries into a later confirm.
        cameraFragment.mPoseSelected = false
        cameraFragment.mLastPose = null
        cameraFragment.mLastPoseCover = null
        cameraFragment.mLastPoseCoverRectInfo = null
        cameraFragment.updateViewState()
        // Type "0" marks a clear. Category taps log their 1-based position, so "0" never collides
        // with one.
        LogFacade.cameraPoseClickAction(cameraFragment.mUserId, "type", "0")
        recyclerView.smoothScrollToPosition(0)
    }
}
