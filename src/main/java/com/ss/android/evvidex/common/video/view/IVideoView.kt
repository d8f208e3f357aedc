/*
 * Registers an IVideoViewCallback on a video view.
 */
package com.ss.android.evvidex.common.video.view

interface IVideoView {
    fun setVideoViewCallback(videoViewCallback: IVideoViewCallback)
}
