package com.ss.android.evvidex.common.video.videoController

import com.ss.android.evvidex.common.video.model.PlayModel
import com.ss.ttvideoengine.Resolution

/**
 * Contract for a single video player: playback control, volume and mute, resolution, and position
 * and duration in milliseconds.
 */
interface IBaseVideoController {

    var volume: Float

    /**
     * Mute is written through this method but read through the isMute property.
     */
    fun setIsMute(isMute: Boolean)

    val isMute: Boolean

    val isVideoPlaying: Boolean

    val isVideoPaused: Boolean

    val isVideoStarted: Boolean

    val isVideoReleased: Boolean

    val maxVolume: Float

    /**
     * The model's ttVid identifies the video. VideoController compares it to tell a new video from
     * a replay.
     */
    fun play(playModel: PlayModel)

    /**
     * Release Media
     */
    fun releaseMedia()

    /**
     * Start Video
     */
    fun startVideo()

    /**
     * Pause Video
     */
    fun pauseVideo()

    /**
     * Check video play completed.
     *
     * @return is complete
     */
    val isVideoPlaybackCompleted: Boolean

    /**
     * Seek To desire point.
     *
     * @param msec the desire point
     */
    fun seekTo(msec: Long)

    /**
     * Current playing point.
     *
     * @return the playing point
     */
    val currentPosition: Long

    /**
     * Video duration.
     *
     * @return the video duration
     */
    val duration: Long

    /**
     * 目前已播放的时长
     */
    val playDuration: Long

    /**
     * 设置当前播放的分辨率
     */
    fun setResolution(resolution: Resolution)
}
