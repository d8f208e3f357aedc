/*
 * Plays a local video file in a full-screen player view. The view is sized to a 9:16 frame that
 * covers the visible area, and the overflow is cropped with negative margins. Playback runs
 * through messages on a main-looper weak handler: playVideo posts a replay message, which posts a
 * play message 100 ms later to start the controller. Each completion posts play again, so the
 * video loops while the loop flag is set. Play messages do nothing until initVideoPlayView has
 * supplied a view.
 */
package com.ss.android.evvidex.publish.controller

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.video.model.PlayModel
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.controller.VideoPlayController
import com.ss.android.evvidex.video.view.FullScreenVideoPlayerView
import com.ss.android.evvidex.video.view.IPlayControllerCallback

import platform.util.action.Action0

abstract class BasePlayerVideoFragment : BaseFragment(), WeakHandler.IHandler {

    private val MSG_WHAT_PLAY_VIDEO = 16567       //开始播放
    private val MSG_WHAT_REPLAY_VIDEO = 16568    //延时后重新播放

    private val mHandler = WeakHandler(Looper.getMainLooper(), this)

    private var mVideoVisibleWidth = 0
    private var mVideoVisibleHeight = 0
    private var mLoopPlay = true
    private var mPlayController: VideoPlayController? = null
    private var mPlayModel: PlayModel? = null
    private var mPlayerView: FullScreenVideoPlayerView? = null

    override fun handleMsg(msg: Message?) {
        msg?.let {
            if (!isActive) return
            if (msg.what == MSG_WHAT_PLAY_VIDEO) {
                mHandler.removeMessages(MSG_WHAT_PLAY_VIDEO)
                // If there is no view or looping is off, the message is consumed with no effect.
                if (mPlayerView != null && mLoopPlay) {
                    val playModel = mPlayModel
                    if (mPlayController != null && playModel != null) {
                        mPlayController?.playStartLocalVideo(playModel, mPlayerView as IPlayControllerCallback)
                        // Restores visibility, since stopPlayVideo sets the view fully
                        // transparent.
                        mPlayerView?.alpha = 1f
                    }
                }
            } else if (msg.what == MSG_WHAT_REPLAY_VIDEO) {
                mHandler.removeMessages(MSG_WHAT_REPLAY_VIDEO)
                // Clearing the pending replays first means repeated playVideo calls leave a single
                // restart queued.
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_PLAY_VIDEO, 100)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            // The controller is created only if an activity is attached here; otherwise play
            // messages never start anything.
            mPlayController = VideoPlayController(it as Activity, pageName)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    open fun initVideoPlayView(pPlayerView: FullScreenVideoPlayerView?, videoVisibleWidth: Int, videoVisibleHeight: Int) {
        mPlayerView = pPlayerView
        mVideoVisibleWidth = videoVisibleWidth
        mVideoVisibleHeight = videoVisibleHeight
        mPlayerView?.let {
            // The player view's parent must be a ConstraintLayout, or this cast throws.
            val params = it.layoutParams as ConstraintLayout.LayoutParams
            //裁剪
            if (mVideoVisibleWidth / mVideoVisibleHeight.toFloat() > 9 / 16f) {
                //如果画面的宽高比大于9/16 宽度优先
                params.width = mVideoVisibleWidth
                // For example, a 1080x1500 area has ratio 0.72, which is above 0.5625. The frame
                // becomes 1080x1920, and the 420 extra pixels give margins of -210 at the top and
                // bottom.
                params.height = (mVideoVisibleWidth * 16f / 9).toInt()
                if (params.height > mVideoVisibleHeight) {
                    //如果高度大于显示的高度 则上下需要裁剪
                    val margin = -((params.height - mVideoVisibleHeight) / 2f).toInt()
                    params.setMargins(0, margin, 0, margin)
                }
            } else {
                //如果画面的宽高比小于等于9/16 高度优先
                params.height = mVideoVisibleHeight
                // For example, a 720x1600 area has ratio 0.45. The frame becomes 900x1600, and the
                // 180 extra pixels give margins of -90 at the left and right.
                params.width = (mVideoVisibleHeight * 9f / 16).toInt()
                if (params.width > mVideoVisibleWidth) {
                    //如果宽度大于显示的宽度 则左右需要裁剪
                    val margin = -((params.width - mVideoVisibleWidth) / 2f).toInt()
                    params.setMargins(margin, 0, margin, 0)
                }
            }
            it.setVideoVisibleSize(params.width, params.height, false)
            it.setFaceImage(this, "", params.width, params.height)
            it.layoutParams = params
            // Completion queues another play of the same model, which produces the loop.
            it.onPlayCompletion = object : Action0 {
                override fun action() {
                    mHandler?.let {
                        it.sendEmptyMessage(MSG_WHAT_PLAY_VIDEO)
                    }
                }
            }
        }
    }

    fun playVideo(videoPath: String) {
        if (videoPath.isBlank())return
        // Each call replaces the model; only the path and the mute flag are set on it.
        mPlayModel = PlayModel("", "", "", 0, null)
        mPlayModel?.let {
            it.localVideoPath = videoPath
            it.isMute = false
            mHandler.sendEmptyMessage(MSG_WHAT_REPLAY_VIDEO)
        }
    }

    fun stopPlayVideo() {
        mPlayerView?.alpha = 0f
        mPlayController?.stopPlay()
    }

    override fun onPause() {
        super.onPause()
        // Clearing the flag and the queued messages stops a completion or a pending restart from
        // playing in the background.
        mLoopPlay = false
        mHandler.removeMessages(MSG_WHAT_PLAY_VIDEO)
        mHandler.removeMessages(MSG_WHAT_REPLAY_VIDEO)
        stopPlayVideo()
    }

    override fun onResume() {
        super.onResume()
        // Looping is re-enabled but nothing is restarted; a new playVideo call is needed.
        mLoopPlay = true
        mHandler.removeMessages(MSG_WHAT_PLAY_VIDEO)
        mHandler.removeMessages(MSG_WHAT_REPLAY_VIDEO)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Being hidden is handled the same way as a pause.
        if (!isVisibleToUser) {
            mLoopPlay = false
            mHandler.removeMessages(MSG_WHAT_PLAY_VIDEO)
            mHandler.removeMessages(MSG_WHAT_REPLAY_VIDEO)
            stopPlayVideo()
        } else {
            mLoopPlay = true
        }
    }
}
