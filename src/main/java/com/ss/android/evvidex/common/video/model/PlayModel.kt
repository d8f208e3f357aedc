/*
 * Holds the data one video playback needs: identifiers, list position and the card passed to the
 * constructor. It also carries mutable playback settings set after construction, such as seek
 * position, mute, auto-play, local path, DASH and resolution.
 */
package com.ss.android.evvidex.common.video.model

import android.text.Spannable

import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.ttvideoengine.Resolution

/**
 * TTVideo播放需要的数据对象
 */
data class PlayModel(
    //TTVideo 播放key
    var ttVid: String?,
    //视频下载key
    var vid: String?,
    var authorId: String?,
    var postion: Int,
    val video: VideoCard?,
) {
    var title: String = ""
    var course: CourseGroup? = null//课程需要的字段
    var currentPosition: Long = 0//seek的位置
    var isMute = true//设置静音播放,默认是静音播放

    var isAutoPlay = false


    var videoWidth: Int = 0
    var videoHeight: Int = 0


    var videoModelString: String? = null //videoModel的序列化数据，用于初始化自动播放
    var isPausePlay: Boolean = false // 暂停时的元数据标记
    //本地文件地址,优先使用本地文件
    var localVideoPath: String = ""

    //是否开启 DASH
    var openDash: Boolean = false


    var resolution: Resolution = Resolution.Standard

    //是否采用videox 进行视频播放
    var playByVideoModel: Boolean = false

    //可能显示在 userTextView 位置的部分，类似购买提示
    var playingTip: Spannable? = null

    /**
     * True only when width strictly exceeds height, so a square video or the default 0x0 size
     * counts as not landscape.
     */
    val isLandscapeVideo: Boolean
        get() = videoWidth > videoHeight
}
