/*
 * Glide listener for a pose image in the switched pose list. When the bitmap loads, it becomes the
 * fragment's mLastPose, the pose the merged photo save passes to TCCameraImageSaver. The
 * constructor's view, detail and position values are held but not read here.
 */
package com.ss.android.evvidex.publish.camera

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ss.android.evvidex.publish.camera.pose.PoseDetail

/**
 * @param poseView android.widget.ImageView
 * @param itemCallback com.ss.android.evvidex.publish.camera.SwitchPostListItemCallback
 */
internal class SwitchPostListImageListener(
    private val poseView: ImageView,
    private val itemCallback: SwitchPostListItemCallback,
    private val poseDetail: PoseDetail,
    private val adapterPosition: Int?,
    private val itemView: View?
): RequestListener<Bitmap> {
    /**
     * A failed load leaves mLastPose unchanged. Returning false lets Glide handle the failure as
     * usual.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean = false

    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        // This overwrites the previous pose even when resource is null. The false return leaves
        // display to the target.
        itemCallback.callback.cameraFragment.mLastPose = resource
        return false
    }
}
