/*
 * Helpers for the app's video live wallpaper. They locate the video file that the wallpaper
 * service plays, broadcast mute and unmute commands to its running engines, clear the current
 * wallpaper, open the system picker preset to VideoLiveWallpaper, and check whether a wallpaper
 * from this package is active. The service reads the file name and directory when its surface is
 * created, so a video must already be saved under them by then.
 */
package com.ss.android.evvidex.common.livewallpaper

import android.annotation.SuppressLint
import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import com.ss.android.evvidex.application.EvviDexMethod

import kotlin.jvm.JvmField

/**
 * 动态壁纸相关util
 */

object LiveWallpaperUtils {
    /**
     * Exposed to Java callers as plain static fields; both stay mutable, and the service reads the
     * name each time a surface is created.
     */
    @JvmField
    var wallPaperFileName = "livewallpaper.mp4"// 壁纸的命名
    @JvmField
    var REQUEST_SET_LIVE_WALLPAPER = 6001// 设置壁纸的请求码

    /**
     * 动态壁纸视频文件保存路径
     */
    fun getFileDirectoryDcim(): String {
        return EvviDexMethod.getLargeImageFileDir(true) ?: ""
    }

    /**
     * 设置视频静音 动态壁纸运行状态下静音
     */
    fun voiceSilence(context: Context) {
        // Only VideoLiveWallpaper engines that have passed onCreate have a receiver registered, so
        // with no live engine this broadcast has no effect.
        val intent = Intent(VideoLiveWallpaper.VIDEO_PARAMS_CONTROL_ACTION)
        intent.putExtra(VideoLiveWallpaper.KEY_ACTION, VideoLiveWallpaper.ACTION_VOICE_SILENCE)
        context.sendBroadcast(intent)
    }

    /**
     * 动态壁纸运行状态下声音恢复
     */
    fun voiceNormal(context: Context) {
        val intent = Intent(VideoLiveWallpaper.VIDEO_PARAMS_CONTROL_ACTION)
        intent.putExtra(VideoLiveWallpaper.KEY_ACTION, VideoLiveWallpaper.ACTION_VOICE_NORMAL)
        context.sendBroadcast(intent)
    }

    /**
     * 点击按钮，进行视频壁纸的设置
     */
    fun setToWallPaper(activity: Activity) {
        // Launch failures are swallowed silently; on success the picker's outcome arrives in the
        // activity's onActivityResult with request code 6001.
        val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                ComponentName(activity, com.ss.android.evvidex.common.livewallpaper.VideoLiveWallpaper::class.java))

        //启动设置动态壁纸的系统页面,设置最终的动态壁纸
        try {
            activity.startActivityForResult(intent, REQUEST_SET_LIVE_WALLPAPER)
        } catch (throwable: Throwable) {
        }
    }

    /***
     * 清除当前壁纸后设置动态壁纸
     */
    fun setLiveWallPaper(activity: Activity) {
        // Clears first so the previous wallpaper is removed before the picker opens; a failed
        // clear only prints and does not stop the launch.
        clearWallPaper(activity)
        setToWallPaper(activity)
    }

    /**
     * 清除当前壁纸
     */
    fun clearWallPaper(context: Context) {
        try {
            val wallpaperManager = WallpaperManager.getInstance(context.applicationContext)
            wallpaperManager.clear()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * 跳转系统设置动态壁纸的页面
     */
    @SuppressLint("InlinedApi")
    fun startLiveWallpaperPrevivew(activity: Activity) {
        val component = ComponentName(activity,
                com.ss.android.evvidex.common.livewallpaper.VideoLiveWallpaper::class.java)
        val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                component)
        try {
            activity.startActivityForResult(intent, REQUEST_SET_LIVE_WALLPAPER)
        } catch (throwable: Throwable) {
        }
    }

    /**
     * 判断动态壁纸是否正在运行
     */
    fun isLiveWallpaperRunning(context: Context): Boolean {
        try {
            val wallpaperComponent = ComponentName(context,
                    com.ss.android.evvidex.common.livewallpaper.VideoLiveWallpaper::class.java)
            val wallpaperManager = WallpaperManager.getInstance(context.applicationContext)
            val wallpaperInfo = wallpaperManager.wallpaperInfo
            // Compares package names only, so any wallpaper service from this app's package counts
            // as running; a null info or any error yields false.
            if (wallpaperInfo != null && wallpaperInfo.packageName == wallpaperComponent.packageName) {
                return true
            } else {
                return false
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }

        return false
    }
}
