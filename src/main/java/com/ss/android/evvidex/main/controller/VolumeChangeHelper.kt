package com.ss.android.evvidex.main.controller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager

/**
 * Watches the music stream volume and tells the listener each change: the new volume, a drop to the
 * minimum, and a rise.
 */
class VolumeChangeHelper(context: Context) {

    interface VolumeChangeListener {
        fun onVolumeChanged(volume: Int) {}
        fun onVolumeDownToMin() {}
        fun onVolumeUp() {}
    }

    private val mContext = context.applicationContext
    private val mAudioManager = mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var mListener: VolumeChangeListener? = null
    private var mLastVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    private var mRegistered = false

    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action != VOLUME_CHANGED_ACTION
                    || intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) != AudioManager.STREAM_MUSIC) {
                return
            }
            val volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            val listener = mListener ?: return
            listener.onVolumeChanged(volume)
            if (volume <= mAudioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC) && volume < mLastVolume) {
                listener.onVolumeDownToMin()
            } else if (volume > mLastVolume) {
                listener.onVolumeUp()
            }
            mLastVolume = volume
        }
    }

    fun registerVolumeChangeListener(listener: VolumeChangeListener) {
        mListener = listener
        if (!mRegistered) {
            mContext.registerReceiver(mReceiver, IntentFilter(VOLUME_CHANGED_ACTION))
            mRegistered = true
        }
    }

    fun unregisterReceiver() {
        if (mRegistered) {
            mContext.unregisterReceiver(mReceiver)
            mRegistered = false
        }
        mListener = null
    }

    companion object {
        private const val VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION"
        private const val EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE"
    }
}
