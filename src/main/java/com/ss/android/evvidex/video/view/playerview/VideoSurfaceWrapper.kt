/*
 * Pairs a VideoTextureView with a Surface built from a given SurfaceTexture. In bind, it hands a
 * surface to a BaseVideoController and records the same surface on the view. bind either reuses
 * the view's kept SurfaceTexture while it is unreleased or falls back to the wrapper's own
 * Surface.
 */
package com.ss.android.evvidex.video.view.playerview

import android.graphics.SurfaceTexture
import android.os.Build
import android.util.Log
import android.view.Surface

import com.ss.android.evvidex.common.video.videoController.BaseVideoController

import java.lang.ref.WeakReference

class VideoSurfaceWrapper{

    private var mTextureViewRef: WeakReference<VideoTextureView>? = null
    /**
     * The view is weak and the Surface is also held strongly, so bind does nothing once the view has been collected.
     */
    private var mSurfaceRef: WeakReference<Surface>? = null
    /**
     * Strong reference that keeps mSurfaceRef from being cleared while this wrapper is alive.
     */
    private var mStrongSurface: Surface? = null

    constructor(videoTextureView: VideoTextureView, surfaceTexture: SurfaceTexture) {
        this.mTextureViewRef = WeakReference(videoTextureView)
        val surface = Surface(surfaceTexture)
        this.mStrongSurface = surface
        this.mSurfaceRef = WeakReference<Surface>(surface)
    }

    fun bind(controller: BaseVideoController) {
        Log.d("VideoSurfaceWrapper", "bind ${mSurfaceRef?.get()} ${mTextureViewRef?.get()}")
        val textureView = mTextureViewRef?.get() ?: return
        val surface = mSurfaceRef?.get() ?: return

        val surfaceTexture = textureView.mSurfaceTexture
        val currentSurfaceTexture = textureView.surfaceTexture

        // isReleased only exists from API 26, so on older versions a kept texture always counts as
        // reusable.
        val releaseSurfaceTexture: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && surfaceTexture?.isReleased ?: false
        val canReuseSurfaceTexture= surfaceTexture != null && !releaseSurfaceTexture

        when {
            // Reuse the kept SurfaceTexture while it is still valid
            textureView.mKeepSurfaceTexture && canReuseSurfaceTexture -> {

                // A kept texture that is no longer attached is reattached with setSurfaceTexture,
                // and the controller gets no new surface in this call.
                if (surfaceTexture != currentSurfaceTexture) {
                    if (surfaceTexture != null) {
                        textureView.setSurfaceTexture(surfaceTexture)
                    }
                } else {
                    // Releases the view's previous Surface and gives one new Surface on the same
                    // texture to both controller and view, so they share it.
                    textureView.mSurface?.release()
                    val unifiedSurface = Surface(surfaceTexture)
                    controller.setSurface(unifiedSurface)
                    textureView.setSurface(unifiedSurface)
                }
            }
            else -> {
                controller.setSurface(surface)
                textureView.setSurface(surface)
            }
        }
    }

}
