/*
 * Holds the publish button's settings, parsed by Gson: annotated fields take their JSON keys,
 * others match by property name, and the two drawable resource ids offer local images beside the
 * icon strings.
 */
package com.ss.android.evvidex.publish.model

import androidx.annotation.DrawableRes

import com.google.gson.annotations.SerializedName

import java.io.Serializable

//发布按钮配置实体类
class PublishEntryConfig : Serializable {
    @SerializedName("is_show_bubble")
    var isShowBubble = false
    @SerializedName("light_icon")
    var lightIcon = ""
    @DrawableRes
    var lightImgResId: Int? = null
    @SerializedName("dark_icon")
    var darkIcon = ""
    @DrawableRes
    var darkImgResId: Int? = null
    @SerializedName("bubble_icon")
    var bubbleIcon = ""
    @SerializedName("bubble_text")
    var bubbleText = ""
    var text: String = ""
    var type: String = ""
    var url: String = ""
}
