/*
 * Drives music playback for a home fragment through the shared MediaPlayerController singleton. It
 * tracks the current URL, a paused flag and a pause-reason code. Subclasses call musicPlayStart,
 * musicPlayPause, musicPlayContinue and musicPlayStop, which reach the controller only while a URL
 * is held and report to the optional IMusicPlayListener. The lifecycle hooks pause in onPause and
 * continue in onResume only when onPause caused the pause. onDestroyView releases the player only
 * if the controller still carries this fragment's tag.
 */
package com.ss.android.evvidex.common.fragment

import android.media.MediaPlayer
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.music.MediaPlayerController

/**
 *  描述：主页Fragment音乐播放实现
 */
abstract class BaseHomeMusicPlayFragment : BaseHomeFragment() {

    private var updateProgressListener: IUpdateProgressListener? = null

    private var iMusicAlbumPlay: IMusicPlayListener? = null

    /**
     * 音乐地址
     */
    private var mMusicUrl: String? = null

    val PAUSE_NOT_INITED = -1
    val PAUSE_BY_USER = 1
    var PAUSE_BY_ACTIVITY = 0
        private set

    protected open var mPauseStatus = PAUSE_NOT_INITED

    /**
     * 暂停播放属性
     */
    protected var mPlayPaused = false

    /**
     * 播放
     */
    protected open fun musicPlayStart(musicModel: MusicModel?) {
        // A null model or blank URL is ignored, and any URL and playback already held are left as
        // they are.
        if (musicModel != null && !musicModel.musicUrl.isNullOrEmpty()) {
            mMusicUrl = musicModel.musicUrl
            playStartInner(mMusicUrl!!)
        }
    }

    private fun playStartInner(musicUrl: String) {
        updateProgressListener?.updateProgress()
        // The track is tagged with buildPlayTag so that onDestroyView can later tell whether the
        // controller is still playing this fragment's music.
        MediaPlayerController.instance.play(buildPlayTag()!!, musicUrl, MediaPlayer.OnPreparedListener { mp ->
            if (isActive()) {
                // Preparation finishes asynchronously, so playback starts only if the fragment is
                // still active by then. The true argument marks a fresh start rather than a
                // resume.
                mp.start()
                mPlayPaused = false
                iMusicAlbumPlay?.startOrResume(true)
            }
        }, null)
    }

    /**
     * 继续播放
     */
    protected open fun musicPlayContinue() {
        if (!mMusicUrl.isNullOrEmpty()) {
            MediaPlayerController.instance.playContinue()
        }
        iMusicAlbumPlay?.startOrResume(false)
        updateProgressListener?.updateProgress()
    }

    /**
     * 音乐播放静音
     */
    open fun musicPlayMute(isMute: Boolean) {
        MediaPlayerController.instance.setMute(isMute)
    }

    /**
     * 暂停
     */
    protected open fun musicPlayPause() {
        mPlayPaused = true
        if (!mMusicUrl.isNullOrEmpty()) {
            MediaPlayerController.instance.pause()
        }
        iMusicAlbumPlay?.stopOrPause()
    }

    /**
     * 停止播放
     */
    protected open fun musicPlayStop() {
        mPlayPaused = false
        if (!mMusicUrl.isNullOrEmpty()) {
            MediaPlayerController.instance.stop()
        }
        // Clearing the URL makes later pause, continue and lifecycle calls skip the controller
        // until musicPlayStart runs again.
        mMusicUrl = null
        iMusicAlbumPlay?.stopOrPause()
    }

    override fun onPause() {
        super.onPause()
        if (!mMusicUrl.isNullOrEmpty()) {
            // The reason is recorded only if sound is actually playing. A track the user had
            // already paused is then not restarted by onResume.
            if (MediaPlayerController.instance.isPlaying()) {
                mPauseStatus = PAUSE_BY_ACTIVITY
            }
            musicPlayPause()
        }
    }

    override fun onResume() {
        super.onResume()

        if(needResumeToPlayContinue()){
            if (!mMusicUrl.isNullOrEmpty()
                    && mPauseStatus == PAUSE_BY_ACTIVITY) {
                // The status is reset first, so a second onResume without a new onPause does not
                // continue playback again.
                mPauseStatus = PAUSE_NOT_INITED
                musicPlayContinue()
            }
        }
    }

    /**
     * Subclasses return false to keep the music paused when the fragment resumes.
     */
    open protected fun needResumeToPlayContinue():Boolean{
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The tags are compared so that the shared player is stopped and released only while it
        // plays this fragment's music, not music started by another fragment.
        if (!mMusicUrl.isNullOrEmpty() && buildPlayTag() == currentPlayTag()) {
            musicPlayStop()
            MediaPlayerController.instance.release()
        }
    }

    open fun setUpdateProgressListener(mUpdateProgressListener: IUpdateProgressListener?) {
        updateProgressListener = mUpdateProgressListener
    }

    open fun setIMusicAlbumPlay(iMusicAlbumPlay: IMusicPlayListener?) {
        this.iMusicAlbumPlay = iMusicAlbumPlay
    }

    /**
     * 播放进度监听
     */
    interface IUpdateProgressListener {
        fun updateProgress()
    }

    interface IMusicPlayListener {
        fun startOrResume(isStart: Boolean)

        fun stopOrPause()
    }

    /**
     * For example, the URL a.mp3 in a class whose simple name is HomeFragment gives the tag
     * a.mp3HomeFragment.
     */
    protected open fun buildPlayTag(): String? {
        // 拼接fragment的类名，区分不同Fragment的播放
        return mMusicUrl + this.javaClass.simpleName
    }

    protected open fun currentPlayTag(): String? {
        return MediaPlayerController.instance.mTag
    }

}
