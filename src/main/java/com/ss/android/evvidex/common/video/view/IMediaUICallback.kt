/*
 * Playback callbacks for the UI: fetched video model (returning a Boolean), prepared, render
 * start, size change, progress as current and duration, stall and state changes.
 */
package com.ss.android.evvidex.common.video.view

import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.model.VideoModel

interface IMediaUICallback {
    fun onFetchedVideoInfo(videoModel: VideoModel): Boolean
    fun onPrepared()
    fun onRenderStart()
    fun onPlayCompletion()
    fun onVideoSizeChanged(engine: TTVideoEngine?, width: Int, height: Int)
    fun onProgressUpdate(current: Long, duration: Long)
    fun onStalled()
    fun onPlayable()
    fun onPlayPause()
    fun onPlayStop()
}
