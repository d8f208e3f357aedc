/*
 * Reports creation, with size, and destruction of a wrapped video surface.
 */
package com.ss.android.evvidex.video.view.playerview

interface IVideoSurfaceCallback {

    fun onSurfaceCreated(wrapper: VideoSurfaceWrapper, width: Int, height: Int)

    fun onSurfaceDestroyed(wrapper: VideoSurfaceWrapper)

}
