/*
 * Adapts a three-argument permission result to OpenCameraCallback. Only granted is forwarded; the
 * permission name and canceled are ignored.
 */
package com.ss.android.evvidex.publish.camera

internal class OpenCameraPermissionCallback(private val openCallback: OpenCameraCallback): (String, Boolean, Boolean) -> Unit {

    override fun invoke(permission: String, granted: Boolean, canceled: Boolean) {
        openCallback(granted)
    }
}
