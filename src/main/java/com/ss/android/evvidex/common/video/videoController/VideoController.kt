/*
 * A single shared player controller built on BaseVideoController that picks a playback resolution
 * once video info arrives. get() hands out the one instance held by the private Inner object, and
 * the constructor is private, so callers go through it. onFetchedVideoInfo lets the base class
 * handle the model first, then reads supportedResolutionList, which has FourK removed, and chooses
 * an entry from network type and device level. It writes that choice to both the player and the
 * current play model.
 */
package com.ss.android.evvidex.common.video.videoController

import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.util.DeviceUtil
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.video.model.PlayModel
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.SeekCompletionListener
import com.ss.ttvideoengine.model.VideoModel

/**
 * Video controller create and release media and control media.
 */
class VideoController private constructor() : BaseVideoController(), SeekCompletionListener {

    /**
     * True whenever the loaded video id differs from the model's ttVid, so a model with the same
     * ttVid is treated as the video already loaded.
     */
    fun isNewVideoPlay(playModel: PlayModel): Boolean {
        return getVideoId() != playModel.ttVid
    }

    override fun play(playModel: PlayModel) {
        LogcatUtils.e("play")
        super.play(playModel)
    }

    override fun onCompletion(success: Boolean) {
    }

    /**
     * 获取videoModels 成功后，根据网络和机型选择分辨率
     */
    override fun onFetchedVideoInfo(model: VideoModel?): Boolean {
        // The base result is returned unchanged on every path, so choosing a resolution never
        // changes success or failure.
        val success = super.onFetchedVideoInfo(model)
        if (model == null) {
            return success
        }
        var supportedResolutionList = supportedResolutionList
        // Only picks when playback is at or before position 0, so a resumed or mid-play refetch
        // keeps its resolution; a null or empty list skips the choice.
        if (currentPosition <= 0 && supportedResolutionList != null && supportedResolutionList.isNotEmpty()) {
            val context = EvviDexApplication.instance()
            // Off WiFi the first entry is always used. On WiFi with [Standard, High, SuperHigh,
            // ExtremelyHigh], BAD or LOW gives Standard, MIDDLE gives index 2 (SuperHigh), and any
            // other level gives ExtremelyHigh.
            var resolution = if (Utils.isWIFI(context)) {
                when (DeviceUtil.getMachineLevel(context)) {
                    DeviceUtil.LEVEL.BAD -> supportedResolutionList.first()
                    DeviceUtil.LEVEL.LOW -> supportedResolutionList.first()
                    // With exactly two entries MIDDLE takes the last one, the same as a higher
                    // level would.
                    DeviceUtil.LEVEL.MIDDLE -> if (supportedResolutionList.size > 2) {
                        supportedResolutionList[supportedResolutionList.size - 2]
                    } else {
                        supportedResolutionList.last()
                    }
                    else -> supportedResolutionList.last()
                }
            } else {
                supportedResolutionList.first()
            }
            setResolution(resolution)
            // The play model keeps the same resolution that the player was given.
            mCurPlayModel?.resolution = resolution
        }
        return success
    }

    fun continuePlay() {
        startVideo()
    }

    override fun pauseVideo() {
        super.pauseVideo()
    }

    /**
     * Builds a new list on every read from the engine's types, with FourK removed so it is never
     * offered; returns null when no types are reported.
     */
    val supportedResolutionList: ArrayList<Resolution>?
        get() {
            getSupportedResolutionTypes()?.let {
                val supportedResolutionList = ArrayList(it.asList())
                if (supportedResolutionList.contains(Resolution.FourK)) {
                    supportedResolutionList.remove(Resolution.FourK)
                }
                return supportedResolutionList
            }
            return null
        }


    /**
     * The instance is created the first time get() touches Inner.
     */
    private object Inner {
        val videoController = VideoController()
    }

    companion object {
        @JvmStatic
        fun get(): VideoController {
            return Inner.videoController
        }

        @JvmStatic
        fun getDefinitionText(resolution: Resolution): String {
            val definitionText =  when (resolution) {
                Resolution.Standard -> "流畅"
                Resolution.High -> "高清"
                Resolution.SuperHigh -> "超清"
                Resolution.ExtremelyHigh -> "1080p"
                Resolution.FourK -> "4k"
                else -> resolution.name
            }
            return definitionText
        }
    }
}
