/*
 * Gson-mapped, serializable set of three string lists for posts, text and video, each starting
 * empty and exposed to Java as a plain field.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class NimbleCommentModel : Serializable {

    @SerializedName("post_list")
    @JvmField
    var postList:ArrayList<String> = arrayListOf()

    @SerializedName("text_list")
    @JvmField
    var textList:ArrayList<String> = arrayListOf()

    @SerializedName("video_list")
    @JvmField
    var videoList:ArrayList<String> = arrayListOf()
}
