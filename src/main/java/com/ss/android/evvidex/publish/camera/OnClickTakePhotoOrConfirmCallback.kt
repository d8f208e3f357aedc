/*
 * Runs when the user confirms a taken photo. If permission is granted, it saves mPreviewBitmap in
 * one of two forms: plain, or merged with the current pose. It then puts that saved image into the
 * fragment's selection and reports the outcome through whenImageSavedAndConfirmed. Each form's
 * saved result is cached on the fragment (mSavedImage or mSavedImageMerged), so a repeated confirm
 * reuses it instead of saving again.
 */
package com.ss.android.evvidex.publish.camera

import com.ss.android.evvidex.R
import com.ss.android.evvidex.camera.TCCameraImageSaver
import com.ss.android.evvidex.common.util.LogFacade
import platform.android.util.ToastUtils

/**
 * @param context com.ss.android.evvidex.publish.camera.CameraFragment
 */
internal class OnClickTakePhotoOrConfirmCallback(private val context: CameraFragment): (Boolean) -> Unit {

    override fun invoke(granted: Boolean) {
        // If permission is granted but there is no preview bitmap, nothing happens: no toast is
        // shown and no confirmation is reported.
        if (granted) context.mPreviewBitmap?.run {
            if (context.mMergePose) {
                LogFacade.cameraPoseClickAction(context.mUserId, "other", "abnormal_next")

                // The plain image is removed before the merged one is added, so the selection
                // never holds both forms of the same shot.
                context.removeFromSelectedImages(context.mSavedImage)
                if (context.mSavedImageMerged != null) {
                    context.appendToSelectedImages(context.mSavedImageMerged)
                    context.whenImageSavedAndConfirmed(true)
                } else {
                    // A null result from the saver is reported as a failure, and the cache stays
                    // empty, so the next confirm tries the save again.
                    TCCameraImageSaver {
                        if (it == null) {
                            context.whenImageSavedAndConfirmed(false)
                        } else {
                            context.mSavedImageMerged = it
                            context.appendToSelectedImages(it)
                            context.whenImageSavedAndConfirmed(true)
                        }
                    }.execute(TCCameraImageSaver.BitmapInfo(this, context.mTakeAngle, context.mLastPose,
                        context.mLastPoseCover, context.mLastPoseCoverRectInfo))
                }
            } else {
                LogFacade.cameraPoseClickAction(context.mUserId, "other", "normal_next")
                // This mirrors the merged branch. The merged image is removed first, and the save
                // passes only the bitmap and angle, with no pose, cover or cover rectangle.
                context.removeFromSelectedImages(context.mSavedImageMerged)
                if (context.mSavedImage != null) {
                    context.appendToSelectedImages(context.mSavedImage)
                    context.whenImageSavedAndConfirmed(true)
                } else {
                    TCCameraImageSaver {
                        if (it == null) {
                            context.whenImageSavedAndConfirmed(false)
                        } else {
                            context.mSavedImage = it
                            context.appendToSelectedImages(it)
                            context.whenImageSavedAndConfirmed(true)
                        }
                    }.execute(TCCameraImageSaver.BitmapInfo(this, context.mTakeAngle))
                }
            }
        } else  ToastUtils.show(context.getString(R.string.default_permission_request_toast_hint_text, "存储"))
    }

}
