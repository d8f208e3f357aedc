package com.ss.android.evvidex.publish.camera

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.publish.camera.pose.PoseCategoryEntry
import com.ss.android.evvidex.publish.camera.pose.PoseListAdapter
import com.ss.android.evvidex.publish.camera.pose.PoseSmoothScrollLayoutManager

/**
 * Runs once the poses of [cate] are in the pose model: builds the category's pose list the first
 * time, then shows it. The loading dialog closes when the first cover has loaded, or at once for
 * a category without poses.
 */
internal class SwitchPostListCallback(
    internal val cameraFragment: CameraFragment,
    private val cate: PoseCategoryEntry
) : () -> Unit {

    override fun invoke() {
        val id = cate.id ?: return
        val poses = cameraFragment.mPoseModel.poseMap[id] ?: return
        val group = cameraFragment.mPoseListGroup ?: return
        if (!cameraFragment.mPoseListViewMap.containsKey(id)) {
            val list = RecyclerView(group.context)
            list.layoutManager = PoseSmoothScrollLayoutManager(group.context).apply { orientation = RecyclerView.HORIZONTAL }
            val adapter = PoseListAdapter(cameraFragment, poses)
            adapter.clickPoseAction = SwitchPostListItemCallback(this, adapter, list)
            adapter.whenResourceReady = SwitchPostListDismissAction(this)
            list.adapter = adapter
            group.addView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            cameraFragment.mPoseListViewMap[id] = list
        }
        if (poses.isEmpty()) {
            SwitchPostListDismissAction(this).action()
        }
        cameraFragment.updateSelectedPoseList()
    }
}
