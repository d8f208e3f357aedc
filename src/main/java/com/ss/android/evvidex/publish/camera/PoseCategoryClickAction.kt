/*
 * Handles a tap on a pose category. It marks that category as the only selected one, redraws the
 * list, scrolls the tapped item toward the middle, switches the fragment's pose list to it and
 * logs the tap.
 */
package com.ss.android.evvidex.publish.camera

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.publish.camera.pose.PoseCategoryAdapter
import com.ss.android.evvidex.publish.camera.pose.PoseCategoryEntry
import platform.util.action.Action3

/**
 * @param poseCategoryAdapter com.ss.android.evvidex.publish.camera.pose.PoseCategoryAdapter
 * @param cameraFragment com.ss.android.evvidex.publish.camera.CameraFragment
 */
internal class PoseCategoryClickAction (
    private val poseCategoryAdapter: PoseCategoryAdapter,
    private val recyclerView: RecyclerView,
    private val cameraFragment: CameraFragment
): Action3<PoseCategoryEntry, Int, View> {

    override fun action(poseCategoryEntry: PoseCategoryEntry, adapterPosition: Int, v: View) {
        // Every category is cleared before the tapped one is set, so exactly one stays selected.
        // This throws if categories is null.
        cameraFragment.mPoseModel.categories!!.forEach { it.isSelected = false }
        poseCategoryEntry.isSelected = true
        poseCategoryAdapter.notifyDataSetChanged()
        cameraFragment.smoothScrollToMiddle(recyclerView, adapterPosition, v, 2)
        cameraFragment.switchPostList(poseCategoryEntry, true)
        // The logged value is the 1-based position in categories. For example, the third entry
        // logs "3".
        LogFacade.cameraPoseClickAction(cameraFragment.mUserId, "type", "${cameraFragment.mPoseModel.categories!!.indexOf(poseCategoryEntry) + 1}")
    }
}
