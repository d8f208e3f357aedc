/*
 * Gson-mapped wallpaper settings: a url plus four flags, two telling whether following and reward
 * hold and two telling whether the author requires each, all defaulting to empty or false.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import kotlin.jvm.JvmField

open class WallpaperSettingMode: Serializable {
    @SerializedName("url")
    @JvmField
    var url = ""

    @SerializedName("is_following")
    @JvmField
    var isFollowing = false

    @SerializedName("is_reward")
    @JvmField
    var isReward = false

    @SerializedName("author_require_reward")
    @JvmField
    var authorRequireReward = false

    @SerializedName("author_require_following")
    @JvmField
    var authorRequireFollowing = false
}
