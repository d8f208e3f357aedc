package com.ss.android.evvidex.publish.camera

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.publish.camera.pose.PoseCoverImageTransformation
import com.ss.android.evvidex.publish.camera.pose.PoseDetail
import com.ss.android.evvidex.publish.camera.pose.PoseListAdapter
import com.ss.android.glide.GlideApp
import platform.util.action.Action3

/**
 * A tap on a pose of one category's list: that pose becomes the only selected one, its outline
 * goes over the viewfinder and its sample photo into the cover corner, alternating sides.
 */
internal class SwitchPostListItemCallback(
    internal val callback: SwitchPostListCallback,
    private val adapter: PoseListAdapter,
    private val list: RecyclerView
) : Action3<PoseDetail, Int, View> {

    override fun action(poseDetail: PoseDetail, position: Int, v: View) {
        val fragment = callback.cameraFragment
        fragment.mPoseModel.poseMap.values.forEach { poses -> poses.forEach { it.selected = false } }
        poseDetail.selected = true
        adapter.notifyDataSetChanged()
        fragment.smoothScrollToMiddle(list, position, v, 2)
        fragment.mPoseSelected = true
        fragment.mPoseCoverOnLeft = poseDetail.direction != PoseDetail.RIGHT
        fragment.mPoseView?.let { loadPose(it, poseDetail, position, v) }
        fragment.mUseCover?.let {
            GlideApp.with(it.context).asBitmap().load(poseDetail.originUrl)
                    .transform(PoseCoverImageTransformation())
                    .listener(fragment.mPoseCoverImageRequestListener)
                    .into(it)
        }
        fragment.updateViewState()
        LogFacade.cameraPoseClickAction(fragment.mUserId, "pose", poseDetail.id ?: "")
    }

    private fun loadPose(poseView: ImageView, poseDetail: PoseDetail, position: Int, itemView: View) {
        GlideApp.with(poseView.context).asBitmap().load(poseDetail.portraitboxUrl)
                .listener(SwitchPostListImageListener(poseView, this, poseDetail, position, itemView))
                .into(poseView)
    }
}
