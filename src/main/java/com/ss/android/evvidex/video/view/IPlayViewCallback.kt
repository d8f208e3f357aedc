/*
 * Declares view-side callbacks for surface handover, resuming playback, the definition picker and
 * mute status.
 */
package com.ss.android.evvidex.video.view

import android.graphics.SurfaceTexture

interface IPlayViewCallback {

    fun textureViewCreated(surfaceTexture: SurfaceTexture?)

    fun continuePlayVideo(isContinuePlay: Boolean)

    fun showDefinitionCheckView()

    fun setVideoMuteStatus(callback: (Boolean) -> Unit)

}
