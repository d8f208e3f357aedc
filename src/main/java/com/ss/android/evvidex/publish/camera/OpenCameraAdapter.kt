/*
 * Adapts an OpenCameraCallback to a (Boolean) -> Unit and forwards the flag unchanged.
 */
package com.ss.android.evvidex.publish.camera

internal class OpenCameraAdapter(private val openCallback: OpenCameraCallback): (Boolean) -> Unit {

    override fun invoke(todo: Boolean) {
        openCallback(todo)
    }
}
