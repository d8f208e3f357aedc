/*
 * Gson model for one sky-animation item, holding remote resource strings, a frame count, rect
 * arrays and a blend intensity, plus selection fields set locally. showPath picks the image to
 * display, and the two mode checks classify the item by which resource fields are non-empty.
 */
package com.ss.android.evvidex.smash.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class SkyAnimationModel : Serializable {
    @SerializedName("id")
    var id: Int = 0
    @SerializedName("name")
    var name: String = ""
    @SerializedName("thumbnail")
    var thumbnail: String = ""
    @SerializedName("preview")
    var preview: String = ""
    @SerializedName("image")
    var image: String = ""
    @SerializedName("video")
    var video: String = ""
    @SerializedName("video_frame")
    var videoFrame: String = ""
    @SerializedName("mask")
    var mask: String = ""
    @SerializedName("mask_frame")
    var maskFrame: String = ""
    @SerializedName("mask_color")
    var maskColor: String = ""
    @SerializedName("music")
    var music: String = ""
    @SerializedName("frame_count")
    var frame_count: Int = 0
    /**
     * Stays four zeros when the JSON omits the key; otherwise it takes whatever array the JSON
     * holds.
     */
    @SerializedName("mask_rect")
    var maskRect: IntArray = IntArray(4)
    @SerializedName("sky_rect")
    var skyRect: IntArray = IntArray(4)
    @SerializedName("foreground_rect")
    var foregroundRect: IntArray = IntArray(4)
    @SerializedName("intensity")
    var intensity: Float = 0f //合成图像强度
    @SerializedName("tip")
    var tip: String = ""

    //非接口返回数据
    @Transient
    var isSelected: Boolean = false //选中状态
    var isOriginal: Boolean = false // 是否为默认的原图
    @Expose
    var localPicPath: String? = "" //仅原图使用，会获取用户本地的原图

    //获取展示图片的path
    fun showPath(): String? {
        // For example, an original item whose localPicPath is blank falls back to the thumbnail.
        if (isOriginal && !localPicPath.isNullOrBlank()) {
            return localPicPath
        }
        return thumbnail
    }

    //是否为换天模式
    fun isSkyReplaceModel(): Boolean {
        // Either a video frame or a still image is enough to count as sky replacement.
        return videoFrame.isNotEmpty() || image.isNotEmpty()
    }

    //是否为前景模式
    fun isForegroundModel(): Boolean {
        return maskFrame.isNotEmpty()
    }
}
