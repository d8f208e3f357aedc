package com.ss.android.evvidex.photomovie.domain

import java.io.Serializable

// usePhotoCount：抽样的数目  commonMusicId: 音乐uuid  channel: 接口模式
class BeatParam: Serializable{
    var duration = 0f  //每段时长
    var usePhotoCount = 0
    var commonMusicId = ""
    /**
     * Nullable, and "default" unless set.
     */
    var channel:String? = "default"
}
