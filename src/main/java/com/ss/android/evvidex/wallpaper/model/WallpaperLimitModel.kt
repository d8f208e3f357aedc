/*
 * Holds a Gson-mapped record of a wallpaper's url plus five boolean flags, each read from the JSON
 * key named on it. Every field starts as an empty string or false, so a key absent from the JSON
 * leaves that default, and @JvmField exposes them as plain Java fields.
 */
package com.ss.android.evvidex.wallpaper.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

import kotlin.jvm.JvmField

@KeepClassAndMembers
class WallpaperLimitModel : Serializable{
    @SerializedName("url")
    @JvmField
    var url: String = ""

    @SerializedName("is_reward")
    @JvmField
    var isReward: Boolean = false

    @SerializedName("is_following")
    @JvmField
    var isFollowing: Boolean = false

    @SerializedName("author_require_reward")
    @JvmField
    var authorRequireReward: Boolean = false

    @SerializedName("author_require_following")
    @JvmField
    var authorRequireFollowing: Boolean = false

    @SerializedName("author_require_following_watermark")
    @JvmField
    var authorRequireFollowingWatermark: Boolean = false
}
