/*
 * Glide listener for the pose cover image. It stores the loaded bitmap on the fragment, sizes the
 * cover ImageView to the bitmap's pixel size and records where the cover sits as fractions of
 * screen width and camera height. That rectangle, mLastPoseCoverRectInfo, is what the merged photo
 * save receives.
 */
package com.ss.android.evvidex.publish.camera

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ss.android.evvidex.camera.TCCameraImageSaver
import com.ss.android.evvidex.common.util.DataTools

/**
 * @param cameraFragment com.ss.android.evvidex.publish.camera.CameraFragment
 */
internal class PoseCoverImageRequestListener(private val cameraFragment: CameraFragment): RequestListener<Bitmap> {

    /**
     * On failure nothing is recorded. Returning false lets Glide carry on with its default failure
     * handling.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean = false

    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        // A null resource still overwrites mLastPoseCover. Sizing runs only when there is both a
        // bitmap and a cover view.
        cameraFragment.mLastPoseCover = resource
        if (resource != null && cameraFragment.mUseCover != null) {
            updateImageViewSize(cameraFragment.mUseCover!!, resource.width, resource.height)
        }
        return false
    }

    fun updateImageViewSize(cover: ImageView, width: Int, height: Int) {
        val layoutParams = cover.layoutParams
        layoutParams.width = width
        layoutParams.height = height
        cover.layoutParams = layoutParams
        val screenWidth = cameraFragment.resources.displayMetrics.widthPixels.toFloat()
        val marginPixel = DataTools.dip2px(cover.context.applicationContext, 15f)
        // This guard avoids dividing by zero. If it fails, the earlier rectangle is left as it
        // was.
        if (cameraFragment.mCameraHeight > 0 && screenWidth > 0) {
            // The cover is anchored 15dp above the camera bottom. For example, with mCameraHeight
            // 2000 and a 45px margin, bottom is 0.9775. A 400px-high cover then gives top 0.7775.
            // Horizontally the cover keeps the same margin from the left or right edge.
            val bottom = 1 - marginPixel.toFloat() / cameraFragment.mCameraHeight.toFloat()
            val top = bottom - height.toFloat() / cameraFragment.mCameraHeight.toFloat()
            cameraFragment.mLastPoseCoverRectInfo = if (cameraFragment.mPoseCoverOnLeft) {
                val left = marginPixel.toFloat() / screenWidth
                TCCameraImageSaver.PoseRectInfo(left, top, left + width.toFloat() / screenWidth, bottom)
            } else {
                val right = 1 - marginPixel.toFloat() / screenWidth
                TCCameraImageSaver.PoseRectInfo(right - width.toFloat() / screenWidth, top, right, bottom)
            }
        }
    }
}
