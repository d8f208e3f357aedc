/*
 * Wraps one shared Android MediaPlayer in an eager singleton, so callers play, pause, seek, mute
 * and release streamed audio by tag. play() resets the player and starts an asynchronous prepare,
 * but nothing here calls start after that, so playback must be started from the caller's prepared
 * listener or through playContinue or tryStartMediaPlayer. Most player calls are wrapped in a
 * try/catch that logs any Throwable. After release, play and playContinue create a new player.
 */
package com.ss.android.evvidex.common.music

import android.media.AudioManager
import android.media.MediaPlayer
import com.ss.android.evvidex.common.util.LogcatUtils

class MediaPlayerController {

    companion object {
        val instance = MediaPlayerController()
    }

    private var mMediaPlayer: MediaPlayer? = null

    /**
     * Tag of the last play request; play compares it to skip a repeat request for a tag that is
     * still playing.
     */
    var mTag: String? = null

    private constructor() {
        initMediaPlayer()
    }

    private fun initMediaPlayer() {
        mMediaPlayer = MediaPlayer()
    }

    fun isPlaying(): Boolean {
        try {
            // isPlaying throws IllegalStateException in some player states, and the catch turns
            // that into false.
            return mMediaPlayer?.isPlaying ?: false
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
        }
        return false
    }

    fun play(tag: String, netUrl: String, onPreparedListener: MediaPlayer.OnPreparedListener, onCompletionListener: MediaPlayer.OnCompletionListener?) {
        // A repeat of the same tag that is paused or stopped still goes through a full reset and
        // prepare.
        if (mTag == tag && isPlaying()) {
            return
        }
        mTag = tag
        if (mMediaPlayer == null) {
            initMediaPlayer()
        }
        try {
            // reset puts the player back to idle, which setDataSource needs when the player was
            // used before.
            mMediaPlayer?.reset()
            mMediaPlayer?.setDataSource(netUrl)
            mMediaPlayer?.prepareAsync()
            mMediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mMediaPlayer?.setOnPreparedListener(onPreparedListener)
            mMediaPlayer?.setOnCompletionListener(onCompletionListener)
            // Returning false from onError makes MediaPlayer also call the completion listener
            // after stop has reset the player.
            mMediaPlayer?.setOnErrorListener(object : MediaPlayer.OnErrorListener{
                override fun onError(player: MediaPlayer, what: Int, extra: Int): Boolean {
                    stop();
                    return false
                }
            })
            mMediaPlayer?.isLooping = true;
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
        }
    }

    fun playContinue() {
        if (mMediaPlayer == null) {
            initMediaPlayer()
        }
        LogcatUtils.v("start playing:" + isPlaying())
        try {
            mMediaPlayer?.start()
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
        }
    }

    /**
     * Unlike playContinue, this does not create a new player, so after release it does nothing.
     */
    fun tryStartMediaPlayer() {
        try {
            mMediaPlayer?.start()
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
        }
    }

    fun stop() {
        LogcatUtils.v("stop " + isPlaying())
        try {
            // After stop and reset the player is idle, so only play can make it playable again.
            mMediaPlayer?.stop()
            mMediaPlayer?.reset()
            mMediaPlayer?.setOnPreparedListener(null)
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
        }
    }

    fun setMute(isMute: Boolean) {
        try {
            // Volume 0 on both channels mutes, and 1 restores this player's full volume.
            mMediaPlayer?.setVolume(if(isMute) 0f else 1f, if(isMute) 0f else 1f)
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
        }
    }

    fun pause() {
        LogcatUtils.v("pause " + isPlaying())
        if (isPlaying()) {
            try {
                mMediaPlayer?.pause()
            } catch (e: Throwable) {
                LogcatUtils.logException(e)
            }
        }
    }

    fun release() {
        try {
            // stop and reset run only while playing. Setting the field to null afterwards lets
            // play or playContinue build a new player.
            if (isPlaying()) {
                mMediaPlayer?.stop()
                mMediaPlayer?.reset()
            }
            mMediaPlayer?.release()
            mMediaPlayer = null
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
        }
    }

    /**
     * Returns 0 when no player exists, for example after release.
     */
    fun getCurMilliseconds() = mMediaPlayer?.currentPosition ?: 0

    fun seekTo(position: Int) {
        try {
            mMediaPlayer?.seekTo(position)
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
        }
    }
}
