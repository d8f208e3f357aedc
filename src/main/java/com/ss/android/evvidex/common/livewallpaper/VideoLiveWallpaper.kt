/*
 * Runs a wallpaper service whose engines play a looping video from the file LiveWallpaperUtils
 * names onto the wallpaper surface. Each engine creates its MediaPlayer when the surface appears,
 * pauses and resumes it as visibility changes, and releases it when the surface goes away. While
 * alive, each engine listens for the broadcast LiveWallpaperUtils sends and sets the volume to
 * full or to zero.
 */
package com.ss.android.evvidex.common.livewallpaper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder

import com.ss.android.evvidex.common.util.LogcatUtils

import java.io.File
import java.io.IOException

/**
 * 视频动态壁纸类
 */

class VideoLiveWallpaper : WallpaperService() {

    companion object {
        val VIDEO_PARAMS_CONTROL_ACTION = "evvidex_livewallpaper"
        val KEY_ACTION = "action"
        val ACTION_VOICE_SILENCE = 110
        val ACTION_VOICE_NORMAL = 111
    }

    inner class VideoEngine : Engine() {
        var mMediaPlayer: MediaPlayer? = null

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            //注册接收获取视频相关的参数命令
            val filter = IntentFilter(VIDEO_PARAMS_CONTROL_ACTION)
            // Registered per engine and unregistered in onDestroy; the receiver property is
            // initialized at construction, before the framework calls onCreate.
            this@VideoLiveWallpaper.registerReceiver(mVideoParamsControlReceiver, filter)
        }

        override fun onDestroy() {
            //销毁发送声音命令的receiver
            this@VideoLiveWallpaper.unregisterReceiver(mVideoParamsControlReceiver)
            super.onDestroy()
        }

        override fun onVisibilityChanged(visible: Boolean) {
            if (visible) {
                // The null-safe calls make visibility changes no-ops before the surface exists and
                // after it is destroyed.
                mMediaPlayer?.start()
            } else {
                mMediaPlayer?.pause()
            }
        }

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            mMediaPlayer = MediaPlayer()
            mMediaPlayer!!.setSurface(holder.surface)
            try {
                //加载videopath 路径下的文件
                val videoFile = File(LiveWallpaperUtils.getFileDirectoryDcim(), LiveWallpaperUtils.wallPaperFileName)
                // With no video file the player stays unprepared and nothing is played.
                if (!videoFile.exists()) return
                mMediaPlayer!!.setDataSource(videoFile.absolutePath)
                mMediaPlayer!!.isLooping = true
                // Playback starts muted; sound is only enabled by a later voice-normal broadcast.
                mMediaPlayer!!.setVolume(0f, 0f)
                mMediaPlayer!!.prepare()
                mMediaPlayer!!.start()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                LogcatUtils.logException(e)
            } catch (e: NullPointerException) {
                LogcatUtils.logException(e)
            }
        }

        private val mVideoParamsControlReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A broadcast without the extra reads -1, matches neither action and is ignored.
                val action = intent.getIntExtra(KEY_ACTION, -1)
                if (action == ACTION_VOICE_NORMAL) {
                    // on volume normal. 打开声音
                    if (mMediaPlayer != null) {
                        mMediaPlayer!!.setVolume(1f, 1f)
                    }
                } else if (action == ACTION_VOICE_SILENCE) {
                    // on volume silence. 声音静音播放
                    if (mMediaPlayer != null) {
                        mMediaPlayer!!.setVolume(0f, 0f)
                    }
                }
            }
        }

        override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            super.onSurfaceChanged(holder, format, width, height)
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            super.onSurfaceDestroyed(holder)
            if (mMediaPlayer != null) {
                mMediaPlayer!!.release()
            }
            // Nulling after release keeps the receiver and the visibility handler from touching a
            // released player.
            mMediaPlayer = null
        }
    }

    override fun onCreateEngine(): Engine {
        System.out.println("service onCreateEngine")
        // Every call yields a separate engine with its own player and receiver, so a preview and
        // the active wallpaper both react to the same volume broadcast.
        return VideoEngine()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Tells the system not to recreate the service after killing it unless new start intents
        // are pending.
        return START_NOT_STICKY
    }
}
