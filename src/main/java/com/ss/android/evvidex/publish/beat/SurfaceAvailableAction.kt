/*
 * Handles a newly available surface by stamping selectStartTime and attaching the surface, with
 * musicLayoutSwaped letting only one attach run at a time. A surface that arrives during an attach
 * is not attached itself. It sets musicNameFit, so playVideoPage runs once the current attach
 * finishes.
 */
package com.ss.android.evvidex.publish.beat

import android.graphics.SurfaceTexture
import platform.util.action.Action2

internal class SurfaceAvailableAction(private val fragment: BeatTemplateEntryFragment) : Action2<SurfaceTexture, Int> {
    override fun action(surfaceTexture: SurfaceTexture, position: Int) {
        onSurfaceAvailable(surfaceTexture, position)
    }
    private fun onSurfaceAvailable(surfaceTexture: SurfaceTexture, position: Int) {
        fragment.selectStartTime = System.currentTimeMillis()
        if (!fragment.musicLayoutSwaped) {
            fragment.musicLayoutSwaped = true
            // The completion handler runs on any completion, including failure or cancellation, so
            // the guard is always reset.
            fragment.attachVESurface(surfaceTexture, position).invokeOnCompletion {
                fragment.musicLayoutSwaped = false
                if (fragment.musicNameFit) {
                    fragment.musicNameFit = false
                    fragment.playVideoPage()
                }
            }
        } else {
            // An attach is still running; remember to play once it completes.
            fragment.musicNameFit = true
        }
    }
}
