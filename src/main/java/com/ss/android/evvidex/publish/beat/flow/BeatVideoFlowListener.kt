/*
 * Turns engine callbacks into one lambda taking (start, error, fatal, message) and counts plays.
 * Render start sends (true, true, false). Prepared sends (true, false, false). Playback state 1
 * sends (true, true, true). An error sends (false, false, false) with the error description.
 */
package com.ss.android.evvidex.publish.beat.flow

import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.VideoEngineListener
import com.ss.ttvideoengine.utils.Error

class BeatVideoFlowListener(private val mOnPlayStartOrError: (start: Boolean, error: Boolean,
                                                              fatal: Boolean, message: String?) -> Unit):
        VideoEngineListener {

    /**
     * Starts at 1, goes up by one on each completion and returns to 1 when the engine is prepared
     * again.
     */
    var playCount: Int = 1

    /**
     * 渲染开始
     */
    override fun onRenderStart(engine: TTVideoEngine?) {
        mOnPlayStartOrError(true, true, false, "")
    }

    /**
     * 准备播放完成
     */
    override fun onPrepared(engine: TTVideoEngine?) {
        mOnPlayStartOrError(true, false, false, "")
        playCount = 1
    }

    override fun onPrepare(engine: TTVideoEngine?) {

    }

    /**
     * 播放状态改变
     */
    override fun onPlaybackStateChanged(engine: TTVideoEngine?, playbackState: Int) {
        if(playbackState == 1) {
            //开始播放
            mOnPlayStartOrError(true, true, true, "")
        }
    }

    /**
     * 单视频播放完成
     */
    override fun onCompletion(engine: TTVideoEngine?) {
        playCount++
    }

    override fun onError(error: Error?) {
        // A null error gives a null message.
        mOnPlayStartOrError(false, false, false, error?.description)
    }

    override fun onBufferingUpdate(engine: TTVideoEngine?, percent: Int) {

    }

    override fun onLoadStateChanged(engine: TTVideoEngine?, loadState: Int) {

    }

    override fun onStreamChanged(engine: TTVideoEngine?, type: Int) {

    }

    override fun onVideoSizeChanged(engine: TTVideoEngine?, width: Int, height: Int) {

    }

    override fun onVideoStatusException(status: Int) {

    }

}
