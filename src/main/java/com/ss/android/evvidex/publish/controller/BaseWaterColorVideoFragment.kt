/*
 * Plays a preview video in a VideoView in a loop, for the fragments that subclass it. A subclass
 * first calls initVideoView to size the view and attach the hidden media controller made in
 * onCreate. Then replayVideo sets the URI and queues a message on a main-looper handler, and
 * handleMsg turns that message into a delayed start. The completion callback queues the same start
 * again. The shared mLoopPlay flag decides whether each queued start runs, and the lifecycle and
 * visibility callbacks also drop queued messages and stop playback.
 */
package com.ss.android.evvidex.publish.controller

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.MediaController
import android.widget.VideoView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.util.WeakHandler

abstract class BaseWaterColorVideoFragment : BaseFragment(), MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, WeakHandler.IHandler {

    private val MSG_WHAT_PLAY_VIDEO = 0x40b7
    private val MSG_WHAT_REPLAY_VIDEO = 0x40b8

    private var mPreviewVideo: VideoView? = null
    private var mMediaController: MediaController? = null

    /**
     * Messages reach handleMsg on the main looper, so start and alpha changes run on the UI
     * thread.
     */
    private val mHandler = WeakHandler(Looper.getMainLooper(), this)
    /**
     * Cleared by onPause, onError and a hidden visibility hint, and set again by onResume and a
     * visible hint; while it is false, queued starts are skipped and completion stops the player.
     */
    private var mLoopPlay = true

    private var mVideoVisibleWidth: Int = 0
    private var mVideoVisibleHeight: Int = 0

    override fun handleMsg(msg: Message?) {
        if (msg == null) return
        if (!isActive()) {
            return
        }
        when (msg.what) {
            MSG_WHAT_PLAY_VIDEO -> {
                // Drops any other pending start, so a replay and a completion close together start
                // the video once.
                mHandler.removeMessages(MSG_WHAT_PLAY_VIDEO)
                mPreviewVideo?.let {
                    if (isViewCreated() && mLoopPlay) {
                        it.start()
                        // Undoes the zero alpha set by stopPlayVideo, showing the view again.
                        it.alpha = 1.0f
                    }
                }
            }

            MSG_WHAT_REPLAY_VIDEO -> {
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_PLAY_VIDEO, 100)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            mMediaController = MediaController(it)
            mMediaController?.visibility = View.INVISIBLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    open fun initVideoView(
        videoView: VideoView?,
        videoVisibleWidth: Int,
        videoVisibleHeight: Int,
        videoWidth: Int,
        videoHeight: Int
    ) {
        mPreviewVideo = videoView
        mVideoVisibleWidth = videoVisibleWidth
        mVideoVisibleHeight = videoVisibleHeight

        mPreviewVideo?.let {
            // With a zero or negative video size the view keeps its current layout, and only the
            // controller is attached.
            if (videoWidth > 0 && videoHeight > 0) {
                // The cast throws unless the view's parent is a ConstraintLayout.
                val layoutParam = it.layoutParams as ConstraintLayout.LayoutParams
                val viewWidth: Int
                val viewHeight: Int
                val visibleWidth = videoVisibleWidth.toFloat()
                val visibleHeight = videoVisibleHeight.toFloat()
                val videoTrueWidth = videoWidth.toFloat()
                val videoTrueHeight = videoHeight.toFloat()
                val videoTrueRp = videoTrueWidth / videoTrueHeight
                // Fits the video inside the visible area and keeps its ratio: a narrower video
                // fills the height, a wider one fills the width. For a 1080x1920 area and a
                // 1920x1080 video, 1.78 > 0.5625, so the height is 1080/1920*1080 = 607 and the
                // width is 1080. A 720x1440 video (0.5) instead gets a width of 1920/1440*720 =
                // 960 and a height of 1920.
                val targetAspect = visibleWidth / visibleHeight
                // 后面处理方形的情况
                if (videoTrueRp < targetAspect) {
                    viewWidth = (visibleHeight / videoTrueHeight * videoTrueWidth).toInt()
                    viewHeight = visibleHeight.toInt()
                } else if (videoTrueRp > targetAspect) {
                    viewHeight = (visibleWidth / videoTrueWidth * videoTrueHeight).toInt()
                    viewWidth = visibleWidth.toInt()
                } else {
                    viewWidth = visibleWidth.toInt()
                    viewHeight = visibleHeight.toInt()
                }
                layoutParam.width = viewWidth
                layoutParam.height = viewHeight
                it.layoutParams = layoutParam
            }
            it.setMediaController(mMediaController)
        }
    }

    private fun preparedVideo(videoPath: String) {
        mPreviewVideo?.let {
            val VideoUri = Uri.parse(videoPath)
            it.setVideoURI(VideoUri)
            it.setOnCompletionListener(this)
            it.setOnPreparedListener(this)
            it.setOnErrorListener(this)
        }
    }

    /**
     * Blank paths are ignored; the URI and listeners are set before the replay message, whose
     * start follows 100 ms later.
     */
    fun replayVideo(videoPath: String) {
        if (videoPath.isBlank()) {
            return
        }
        preparedVideo(videoPath)
        mHandler.sendEmptyMessage(MSG_WHAT_REPLAY_VIDEO)
    }

    fun stopPlayVideo() {
        mPreviewVideo?.stopPlayback()
        mPreviewVideo?.alpha = 0.0f
    }

    override fun onCompletion(mediaPlayer: MediaPlayer?) {
        if (mLoopPlay) {
            // Loop restarts use the same delayed start message as a replay.
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_PLAY_VIDEO, 100)
        } else {
            mediaPlayer?.stop()
        }
    }

    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        mediaPlayer?.setVolume(2.0f, 2.0f)
    }

    override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        mediaPlayer?.stop()
        mLoopPlay = false
        return false
    }

    override fun onPause() {
        super.onPause()
        mLoopPlay = false
        mHandler.removeMessages(MSG_WHAT_PLAY_VIDEO)
        mHandler.removeMessages(MSG_WHAT_REPLAY_VIDEO)
        stopPlayVideo()
    }

    override fun onResume() {
        super.onResume()
        // Nothing here restarts playback; a new replayVideo call is needed to queue a start.
        mLoopPlay = true
        mHandler.removeMessages(MSG_WHAT_PLAY_VIDEO)
        mHandler.removeMessages(MSG_WHAT_REPLAY_VIDEO)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching the listeners stops the VideoView from calling back into this fragment after
        // destruction.
        mPreviewVideo?.setOnCompletionListener(null)
        mPreviewVideo?.setOnPreparedListener(null)
        mPreviewVideo?.setOnErrorListener(null)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            mLoopPlay = true
        } else {
            mLoopPlay = false
            stopPlayVideo()
            mHandler.removeMessages(MSG_WHAT_PLAY_VIDEO)
            mHandler.removeMessages(MSG_WHAT_REPLAY_VIDEO)
        }
    }

}
