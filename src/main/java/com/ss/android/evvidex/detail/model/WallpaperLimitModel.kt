/*
 * Gson target for wallpaper access flags: whether the viewer follows or has rewarded the author,
 * whether the author requires each, and a url.
 */
package com.ss.android.evvidex.detail.model

import com.google.gson.annotations.SerializedName

class WallpaperLimitModel {

    /**
     * JSON that lacks a key leaves that field at its false or empty default.
     */
    @SerializedName("is_following")
    @JvmField
    var isFollowing: Boolean = false

    @SerializedName("author_require_following")
    @JvmField
    var authorRequireFollowing: Boolean = false

    @SerializedName("is_reward")
    @JvmField
    var isReward: Boolean = false

    @SerializedName("author_require_reward")
    @JvmField
    var authorRequireReward: Boolean = false

    @SerializedName("url")
    @JvmField
    var url: String = ""
}
