/*
 * Serializable, Gson-mapped play timing: a duration in seconds, an optional background model and
 * an optional watermark list, with the duration also readable as whole milliseconds.
 */
package com.ss.android.evvidex.photomovie.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 *  播放时长相关的信息
 */
class TimerModel : Serializable {

    @SerializedName("sec")
    var second: Float = 0F

    val milliseconds: Int
        get () {
            // The conversion truncates toward zero, so 1.2345 seconds gives 1234.5 and then 1234
            // ms.
            return (second * 1000).toInt()
        }

    @SerializedName("bg")
    var bgModel: BgModel? = null

    @SerializedName("water_mask")
    var waterMarkArray: ArrayList<WaterMarkModel>? = null

    override fun toString(): String {
        return super.toString()
    }
}
