package com.ss.android.evvidex.dynamic.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import kotlin.jvm.JvmField

/**
 * Gson fills these fields by their serialized names; a missing key keeps the default, so
 * favoriteList is empty rather than null.
 */
@KeepClassAndMembers
class FavoriteResultModel {
    @SerializedName("before_timestamp")
    @JvmField
    var beforeTimestamp:Int = 0
    @SerializedName("more")
    @JvmField
    var more = false
    @SerializedName("next")
    @JvmField
    var next: String? = null
    @SerializedName("total")
    @JvmField
    var total = 0
    @SerializedName("newFollowers")
    @JvmField
    var newFollowers = ""//新粉丝
    @SerializedName("newNotifications")
    @JvmField
    var newNotifications = ""//新通知
    @SerializedName("favorite_list")
    @JvmField
    var favoriteList = ArrayList<FavoriteModel>()
}
