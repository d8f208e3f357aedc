/*
 * Wraps a TTVideoEngine so a screen can play one video at a time: from a serialized video model,
 * from a video id whose URL comes from TTVideoAPIParser, or from a local file path. Each play or
 * playLocalVideo call releases the previous engine and builds a fresh one, with the inner listener
 * and this controller attached, so callers must call one of them before startVideo, setSurface or
 * the other engine calls. Engine events are forwarded to an IMediaUICallback that is held only
 * weakly. Entering playing state starts a main-thread message loop that reports position and
 * duration every 500 ms until playback stops or pauses.
 */
package com.ss.android.evvidex.common.video.videoController

import android.os.Looper
import android.os.Message
import android.view.Surface

import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.video.TTVideoAPIParser
import com.ss.android.evvidex.common.video.model.PlayModel
import com.ss.android.evvidex.common.video.view.IMediaUICallback
import com.ss.android.evvidex.util.WeakHandler
import com.ss.ttm.player.PlaybackParams
import com.ss.ttvideoengine.DataSource
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.SeekCompletionListener
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.VideoEngineListener
import com.ss.ttvideoengine.VideoInfoListener
import com.ss.ttvideoengine.model.VideoModel
import com.ss.ttvideoengine.model.VideoRef
import com.ss.ttvideoengine.utils.Error
import com.ss.ttvideoengine.utils.TTVideoEngineLog

import java.lang.ref.WeakReference

import org.json.JSONObject

/**
 * Holds at most one engine at a time, and every engine call is skipped while it is null, so after
 * releaseMedia the getters return their defaults.
 */
open class BaseVideoController : IBaseVideoController, WeakHandler.IHandler, VideoInfoListener {
    var mNoWifiPlay: Boolean = false
    var mLastVideoCard: VideoCard? = null
    var mLastCourseGroup: CourseGroup? = null
    private val apiParser = TTVideoAPIParser()
    private var mVideoEngine: TTVideoEngine? = null
    protected var mCurPlayModel: PlayModel? = null
    private var mVideoModel: VideoModel? = null
    /**
     * Set from the play model's ttVid on each play, or "" when that is null.
     */
    private var mTrackedVideoId = ""
    var currentPageName: String? = ""


    /**
     * Set only in onCompletion and cleared only in startVideo, so it tells a natural end apart
     * from other stops.
     */
    private var mIsComplete: Boolean = false


    /**
     * Cached values written only by the progress loop, so duration reads 0 until the first tick
     * while playing.
     */
    protected var mDuration: Long = 0
    protected var mCurrent: Long = 0

    private val MSG_UPDATE_PROGRESS = 101
    /**
     * Bound to the main looper, so handleMsg and the progress loop run on the UI thread.
     */
    protected var mHandler = WeakHandler(Looper.getMainLooper(), this)
    /**
     * A weak reference, so the controller does not keep the UI alive; callbacks are dropped
     * silently before setMediaUICallback or after the target is collected.
     */
    protected var mMediaUICallbackWeakRef: WeakReference<IMediaUICallback>? = null

    /**
     * Creates an engine lazily when none exists, but without listeners, options or source; play
     * and playLocalVideo replace it with their own configured instance.
     */
    fun getTTVideoEngine(): TTVideoEngine {
        if (mVideoEngine == null) {
            mVideoEngine = TTVideoEngine(EvviDexApplication.instance().applicationContext, 0)
        }
        return mVideoEngine!!
    }



    /**
     * Applies only to the engine held now, so a surface set before play is not carried over to the
     * new engine that play builds.
     */
    fun setSurface(surface: Surface?) {
        mVideoEngine?.setSurface(surface)
    }

    /**
     * Reads from mVideoModel, which is only filled by onFetchedVideoInfo, so this is "" until the
     * engine has fetched video info.
     */
    fun getVideoId(): String {
        var vid = ""
        mVideoModel?.run {
            vid = videoRef?.mVideoId ?: ""
        }
        return vid
    }

    fun getVideoModel(): VideoModel? {
        return mVideoModel
    }

    /**
     * Stores the model before asking the callback, so getVideoId works even if no callback is
     * attached; returns false for a null model or a missing callback.
     */
    override fun onFetchedVideoInfo(model: VideoModel?): Boolean {
        model?.run {
            this@BaseVideoController.mVideoModel = this
            return mMediaUICallbackWeakRef?.get()?.onFetchedVideoInfo(this) == true
        }
        return false
    }

    /**
     * Prepares but does not start playback; it skips the DNS and option setup that play does and
     * always starts from position 0.
     */
    fun playLocalVideo(playModel: PlayModel) {
        this.mCurPlayModel = playModel

        mVideoEngine?.releaseAsync()
        mVideoEngine = TTVideoEngine(EvviDexApplication.instance(), 0)
        mVideoEngine?.setPlayAPIVersion(0, "")
        mVideoEngine?.setListener(mVideoEngineListener)
        mVideoEngine?.setVideoInfoListener(this)
        mVideoEngine?.setLocalURL(playModel.localVideoPath)
        mVideoEngine?.setIsMute(playModel.isMute)
        mVideoEngine?.setStartTime(0)
        mTrackedVideoId = playModel.ttVid ?: "";
        LogcatUtils.e("VVideo base video controller start track video id $mTrackedVideoId by local");
    }


    /**
     * Only configures a new engine for the model; playback begins when startVideo is called.
     */
    override fun play(playModel: PlayModel) {
        LogcatUtils.e("VVideo base video controller play")
        this.mCurPlayModel = playModel

        // A class-level call, so it applies to the engine class as a whole rather than only to the
        // instance built below.
        TTVideoEngine.setHTTPDNSFirst(false)
        // The old engine is released asynchronously before the field is overwritten, so it is not
        // left holding resources.
        mVideoEngine?.releaseAsync()
        mVideoEngine = TTVideoEngine(EvviDexApplication.instance(), 0)
        mVideoEngine?.setPlayAPIVersion(0, "")
        mVideoEngine?.setListener(mVideoEngineListener)
        mVideoEngine?.setVideoInfoListener(this)

        // Both options are set in both branches, so the new engine always follows the model's
        // openDash flag.
        if (playModel.openDash) {
            mVideoEngine?.setIntOption(17, 1)
            mVideoEngine?.setIntOption(33, 1)
        } else {
            mVideoEngine?.setIntOption(17, 0)
            mVideoEngine?.setIntOption(33, 0)
        }

        if (playModel.playByVideoModel) {
            val videoRef = VideoRef()
            // If the JSON does not parse, the stack trace is printed and the empty VideoRef is
            // still passed to the engine.
            try {
                videoRef.extractFields(JSONObject(playModel.videoModelString))
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            val videoModel = VideoModel().apply {
                setVideoRef(videoRef)
            }
            mVideoEngine?.setVideoModel(videoModel)
            mVideoEngine?.setIntOption(471, 1)
        } else {
            // The engine calls apiForFetcher to get the fetch URL; the map is only logged, and the
            // URL is built from ttVid alone.
            val dataSource = object : DataSource {
                override fun apiForFetcher(map: Map<String?, String?>?, i: Int): String? {
                    map?.run {
                        LogcatUtils.e("$i $this")
                    }
                    return apiParser.getURL(playModel.ttVid)
                }
            }
            mVideoEngine?.setDataSource(dataSource)
            mVideoEngine?.setVideoID(playModel.ttVid)
        }

        mVideoEngine?.setIsMute(playModel.isMute)
        mVideoEngine?.setCacheControlEnabled(true)

        // Only positive positions set a start time; for example a saved position of 0 leaves the
        // engine's default start.
        if (playModel.currentPosition.toInt() > 0) {
            mVideoEngine?.setStartTime(playModel.currentPosition.toInt())
        }
        mTrackedVideoId = playModel.ttVid ?: "";
        LogcatUtils.e("VVideo base video controller start track video id $mTrackedVideoId");
    }

    override fun startVideo() {
        LogcatUtils.e("VVideo base video controller play start")
        TTVideoEngineLog.turnOn(1, 1)
        // Clearing the flag here keeps isVideoPlaybackCompleted false when a finished video is
        // replayed.
        mIsComplete = false
        mVideoEngine?.play()

    }

    override fun pauseVideo() {
        LogcatUtils.e("VVideo base video controller play pause")
        mVideoEngine?.pause()
    }

    override fun setResolution(resolution: Resolution) {
        mVideoEngine?.configResolution(resolution)
    }

    override fun seekTo(msec: Long) {
        // The listener restarts the progress loop once the seek finishes, whether it succeeded or
        // not.
        mVideoEngine?.seekTo(msec.toInt(), mSeekCompletionListener)
    }

    override var volume: Float
        get() {
            // Falls back to 1f when no engine exists; maxVolume below does the same.
            return mVideoEngine?.volume ?: 1f
        }
        set(volume) {
            mVideoEngine?.setVolume(volume, volume)
        }

    override val maxVolume: Float get() {
        return mVideoEngine?.maxVolume ?: 1f
    }

    override val isMute: Boolean get() {
        return mVideoEngine?.isMute ?: false
    }

    /**
     * When unmuting, the current volume is read and written back to both channels before mute is
     * cleared.
     */
    override fun setIsMute(isMute: Boolean) {
        if (!isMute) {
            volume = volume
        }
        mVideoEngine?.setIsMute(isMute)
    }

    override fun releaseMedia() {
        LogcatUtils.e("releaseMedia")
        // Nulling the field makes isVideoReleased true, and a pending progress message then finds
        // no engine and does not reschedule itself.
        mVideoEngine?.releaseAsync()
        mVideoEngine = null
    }

    override val isVideoPaused: Boolean get() {
        // Playback state 2 is treated as paused, and the same state stops the progress loop in the
        // listener.
        return mVideoEngine != null && mVideoEngine?.playbackState == 2
    }

    override val isVideoStarted: Boolean get() {
        return mVideoEngine?.isStarted ?: false
    }

    /**
     * Needs both the stopped state 0 and the completion flag, so a stop caused by an error or load
     * state is not counted as completed.
     */
    override val isVideoPlaybackCompleted: Boolean get() {
        mVideoEngine?.run {
            return playbackState == 0 && mIsComplete
        }
        return false
    }

    fun getVideoEnginePlayBackState(): Int {
        // Returns -1 without an engine, so it can be told apart from the stopped state 0.
        return mVideoEngine?.playbackState ?: -1
    }

    /**
     * Unlike isVideoPlaybackCompleted, this ignores the completion flag and is true for any stop.
     */
    fun isVideoPlaybackStoped(): Boolean {
        mVideoEngine?.run {
            return playbackState == 0
        }
        return false
    }

    override val isVideoPlaying: Boolean get() {
        return mVideoEngine != null && mVideoEngine?.playbackState == 1
    }

    override val isVideoReleased: Boolean get() {
        return mVideoEngine == null
    }

    override val currentPosition: Long get() {
        return mVideoEngine?.currentPlaybackTime?.toLong() ?: 0
    }

    fun getCurrentResolution(): Resolution? {
        return mVideoEngine?.currentResolution
    }

    override val duration: Long get() {
        // Returns the cached value from the progress loop, not a live engine query.
        return mDuration
    }

    override val playDuration: Long get() {
        mVideoEngine?.run {
            return watchedDuration.toLong()
        }
        return 0
    }

    protected fun getSupportedResolutionTypes(): Array<Resolution>? {
        return mVideoEngine?.supportedResolutionTypes()
    }

    private val mSeekCompletionListener =
        SeekCompletionListener { success -> onSeekComplete(success) }

    /**
     * The success flag is not used; the loop resumes either way.
     */
    protected fun onSeekComplete(success: Boolean) {
        resumeProgressUpdate()
    }

    protected fun resumeProgressUpdate() {
        // Sent with no obj, so the tick it starts is not treated as waiting for a seek.
        mHandler?.sendEmptyMessage(MSG_UPDATE_PROGRESS)
    }

    protected fun pauseProgressUpdate() {
        // Removes every queued tick, which ends the loop until resumeProgressUpdate is called
        // again.
        mHandler?.removeMessages(MSG_UPDATE_PROGRESS)
    }

    private val mVideoEngineListener = object : VideoEngineListener {
        override fun onBufferingUpdate(engine: TTVideoEngine?, percent: Int) {

        }

        override fun onStreamChanged(engine: TTVideoEngine?, type: Int) {
            LogcatUtils.e("onStreamChanged $type")
        }

        override fun onLoadStateChanged(engine: TTVideoEngine?, loadState: Int) {
            LogcatUtils.e(">>> CourseGroup loadState: $loadState")
            // Load states are forwarded only while an engine is held; states 0 and 3 both report a
            // stop to the UI.
            mVideoEngine?.let {
                when (loadState) {
                    0 -> {
                        mMediaUICallbackWeakRef?.get()?.onPlayStop()
                    }
                    1 -> {
                        LogcatUtils.e("VVideo base video controller playable")
                        mMediaUICallbackWeakRef?.get()?.onPlayable()
                    }
                    2 -> {
                        mMediaUICallbackWeakRef?.get()?.onStalled()
                    }
                    3 -> {
                        mMediaUICallbackWeakRef?.get()?.onPlayStop()
                    }
                    else -> {}
                }
            }

        }

        override fun onPlaybackStateChanged(engine: TTVideoEngine?, playbackState: Int) {
            LogcatUtils.e(">>> CourseGroup playbackState: $playbackState")
            // Only state 1 starts the loop and only state 2 cancels it; for states 0 and 3 the
            // loop ends on its own because isVideoPlaying turns false.
            when (playbackState) {
                1 -> {
                    resumeProgressUpdate()
                }
                0 -> {
                    mMediaUICallbackWeakRef?.get()?.onPlayStop()
                }
                2 -> {
                    pauseProgressUpdate()
                    mMediaUICallbackWeakRef?.get()?.onPlayPause()
                }
                3 -> {
                    mMediaUICallbackWeakRef?.get()?.onPlayStop()
                }
            }
        }

        override fun onVideoSizeChanged(engine: TTVideoEngine?, width: Int, height: Int) {
            LogcatUtils.i("onVideoSizeChanged $width $height")
            mMediaUICallbackWeakRef?.get()?.onVideoSizeChanged(engine, width, height)
        }

        override fun onPrepare(engine: TTVideoEngine?) {
            LogcatUtils.e("VVideo base video controller on prepare")
        }

        override fun onPrepared(engine: TTVideoEngine?) {
            LogcatUtils.e("VVideo base video controller on prepared dddd")
            LogcatUtils.i("onPrepared")
            mMediaUICallbackWeakRef?.get()?.onPrepared()
        }

        override fun onRenderStart(engine: TTVideoEngine?) {
            LogcatUtils.e("VVideo base video controller on render start")
            LogcatUtils.i("onRenderStart")
            mMediaUICallbackWeakRef?.get()?.onRenderStart()

        }

        override fun onCompletion(engine: TTVideoEngine?) {
            LogcatUtils.i("onCompletion")
            // Set before notifying, so the callback can already see the completion flag.
            mIsComplete = true
            mMediaUICallbackWeakRef?.get()?.onPlayCompletion()
        }

        override fun onError(error: Error?) {
            // Errors are reported to the UI as a stop; the engine is kept and is not released
            // here.
            mMediaUICallbackWeakRef?.get()?.onPlayStop()
        }

        override fun onVideoStatusException(status: Int) {
            // these exception statuses release the engine, all others are ignored
            when (status) {
                // After any of these releases, isVideoReleased is true and the next play builds a
                // new engine.
                3, 4, 20, 30 -> releaseMedia()
                40 -> releaseMedia()
                1000 -> releaseMedia()
                1002 -> releaseMedia()
            }
        }
    }

    /**
     * Only a weak reference is kept, so the caller must hold the callback strongly for it to keep
     * receiving events.
     */
    fun setMediaUICallback(callback: IMediaUICallback) {
        mMediaUICallbackWeakRef = WeakReference(callback)
    }

    override fun handleMsg(msg: Message) {
        when (msg.what) {
            MSG_UPDATE_PROGRESS -> {
                mVideoEngine?.run {
                    if (isVideoPlaying) {
                        val waitingForSeekCompletion = msg.obj != null && msg.obj as Boolean
                        val current = currentPosition
                        // this.duration is the engine's own value, not the cached getter, and it
                        // refreshes mDuration on every tick.
                        val duration = this.duration
                        mCurrent = current
                        mDuration = duration.toLong()
                        if (duration > 0) {
                            // With the seek flag in obj, progress is only reported near the start;
                            // for example 300 ms is reported but 1200 ms is skipped, while without
                            // the flag every tick with a positive duration is reported.
                            if (!waitingForSeekCompletion || current < 500) {
                                onProgressAndTimeUpdate(current, duration.toLong())
                            }
                        }
                    }
                }

                // Reschedules every 500 ms only while playing and not completed, so pausing,
                // stopping or releasing ends the loop.
                if (!isVideoPlaybackCompleted && isVideoPlaying) {
                    // Later ticks carry no obj, so only the first tick can be held back by the
                    // seek flag.
                    val resumeUIMsg: Message = mHandler.obtainMessage(MSG_UPDATE_PROGRESS)
                    mHandler.sendMessageDelayed(resumeUIMsg, 500)
                }
            }
            else -> {
            }
        }
    }

    protected fun onProgressAndTimeUpdate(current: Long, duration: Long) {
        // Forwarded only when a callback is still reachable.
        mMediaUICallbackWeakRef?.get()?.onProgressUpdate(current, duration)
    }

    fun getWatchedDuration(): Int {
        return mVideoEngine?.watchedDuration ?: 0
    }

    fun setPlaySpeed(speed: Float) {
        // Has no effect when no engine is held; the speed is passed to the engine unchanged.
        mVideoEngine?.setPlaybackParams(PlaybackParams().apply {
            setSpeed(speed)
        })
    }
}
