/*
 * Reports SurfaceTexture creation and destruction and full-screen switches from a video view.
 */
package com.ss.android.evvidex.common.video.view

import android.graphics.SurfaceTexture

interface IVideoViewCallback {
    fun textureViewCreated(surface: SurfaceTexture)
    fun textureViewDestroyed(surface: SurfaceTexture)
    fun onSetFullScreen(isFullScreen: Boolean)
}
