/*
 * Relays CameraView lifecycle events to a CameraFragment. Opening and closing are only logged.
 * Captured picture bytes go to TCCameraImageDecoder, and the decoded bitmap is then shown on the
 * fragment.
 */
package com.ss.android.evvidex.publish.camera

import android.graphics.Bitmap
import android.util.Log
import com.ss.android.evvidex.camera.CameraView
import com.ss.android.evvidex.camera.TCCameraImageDecoder

/**
 * @param cameraFragment com.ss.android.evvidex.publish.camera.CameraFragment
 */
internal class CameraCallback(private val cameraFragment: CameraFragment): CameraView.Callback() {

    override fun onCameraOpened(cameraView: CameraView) {
        Log.d(TAG, "onCameraOpened")
    }

    override fun onCameraClosed(cameraView: CameraView) {
        Log.d(TAG, "onCameraClosed")
    }

    override fun onPictureTaken(cameraView: CameraView, data: ByteArray) {
        Log.d(TAG, "onPictureTaken " + data.size)
        // Order matters here. mPreviewBitmap is set first because useSmallBitmapIfCan reads it.
        // showPictureResult is set before updateViewState so the refresh shows the result. A null
        // bitmap is stored as it is. The progress dialog closes last.
        val decodeCallback: (Bitmap?) -> Unit = { bitmap ->
            cameraFragment.mPreviewBitmap = bitmap
            cameraFragment.useSmallBitmapIfCan(cameraFragment.mPreviewBitmap)
            cameraFragment.showPictureResult = true
            cameraFragment.updateViewState()
            cameraFragment.mDialogFactory.dissProgressDialog()
        }

        // facing 1 is the front camera, whose picture is decoded mirrored
        TCCameraImageDecoder(decodeCallback).execute(
            TCCameraImageDecoder.DecodeInfo(data, cameraFragment.mCameraView!!.facing == 1))
    }

    companion object {
        private const val TAG = "TCCamera"
    }
}
