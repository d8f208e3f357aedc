/*
 * Playback event callbacks: no-WiFi prompt with the video model, stall, playable, completion,
 * stop, pause.
 */
package com.ss.android.evvidex.common.video.view

import com.ss.ttvideoengine.model.VideoModel

interface IFaceViewCallback {
    fun onPlayNoWifiShow(videoModel: VideoModel)
    fun onStalled()
    fun onPlayable()
    fun onPlayCompletion()
    fun onPlayStop()
    fun onPlayPause()
}
