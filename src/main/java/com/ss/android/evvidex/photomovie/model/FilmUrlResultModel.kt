/*
 * Gson-mapped status of a generated film video: a success flag, the video URL, a message and a
 * wait time.
 */
package com.ss.android.evvidex.photomovie.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class FilmUrlResultModel : Serializable {
    @SerializedName("status") @JvmField var status: Boolean = false
    @SerializedName("url") @JvmField var videoUrl: String = ""
    /**
     * These defaults stay in place when the reply omits the "msg" or "waitTime" keys.
     */
    @SerializedName("msg") @JvmField var msg: String = "正在生成，请稍后再试"
    @SerializedName("waitTime") @JvmField var waitTime: Int = 10
}
