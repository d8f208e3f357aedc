/*
 * Starts the fragment's camera view when permission is granted, and otherwise shows the
 * permission-hint toast. A grant does nothing while mCameraView is null.
 */
package com.ss.android.evvidex.publish.camera

import com.ss.android.evvidex.R
import platform.android.util.ToastUtils

internal class OpenCameraCallback(private val context: CameraFragment): (Boolean) -> Unit {

    override fun invoke(granted: Boolean) {
        if (granted) {
            context.mCameraView?.start()
        } else {
            ToastUtils.show(context.getString(R.string.default_permission_request_toast_hint_text, "相机"))
        }
    }
}
