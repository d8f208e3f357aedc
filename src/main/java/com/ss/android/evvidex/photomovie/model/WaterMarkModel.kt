/*
 * Describes one watermark image as parsed by Gson, with its display size, image index and
 * full-screen and default flags. Two transient fields are set locally and kept out of
 * serialization. getShowFilePath uses them to choose between the remote URL and a local file.
 */
package com.ss.android.evvidex.photomovie.model

import android.text.TextUtils

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.entity.IMusicWaterMark

import java.io.Serializable

class WaterMarkModel : Serializable, IMusicWaterMark {

    var level: Int = 1
    var animationDuration = 2.0f//动画时长，单位秒
    @SerializedName("icon_url")
    var iconUrl = ""//图片url地址
    @SerializedName("icon_width")
    var iconWidth = 100//展示宽度，单位dp
    @SerializedName("icon_height")
    var iconHeight = 100//展示高度，单位dp
    @SerializedName("full_screen")
    var fullScreen: Boolean = false//水印图，是否需要全屏显示
    @SerializedName("is_default")
    var isDefault: Boolean = false//是否为默认
    @SerializedName("img_idx")
    var imageIndex: Int = 0//插入图片所在位置编号
    var action: Int = 0

    @Transient
    var localFilePath: String = ""//本地加载

    @Transient
    var ttcUseLocalPath: Boolean = true


    fun getShowFilePath(): String? {
        if (!TextUtils.isEmpty(iconUrl) && !ttcUseLocalPath) {
            return iconUrl
        } else if (!TextUtils.isEmpty(localFilePath)) {
            return if (!localFilePath.startsWith("file://")) {
                "file://$localFilePath"
            } else {
                localFilePath
            }
        } else {
            return iconUrl
        }
    }

    override fun toString(): String {
        return super.toString()
    }
}
