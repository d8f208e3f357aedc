/*
 * Gson and Java-serializable result for one page of the wallpaper feed: a timestamp, the cards,
 * and a name that defaults to evvidex.fullscreen when the JSON leaves it out.
 */
package com.ss.android.evvidex.wallpaper.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class FeedWallpaperListResult : Serializable {
    @SerializedName("before_timestamp")
    var beforeTimestamp: Int = 0

    @SerializedName("feedList")
    var feedList: List<WallpaperCardModel> = ArrayList()

    @SerializedName("tos_name")
    var tosName: String = "evvidex.fullscreen"
}
