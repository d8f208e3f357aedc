/*
 * One wallpaper feed entry. Gson maps type and entry from their annotated keys, while the isPost
 * and isVideo flags and the parsed postCard or videoCard have no SerializedName annotation.
 */
package com.ss.android.evvidex.wallpaper.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable
import kotlin.jvm.JvmField

@KeepClassAndMembers
class WallpaperCardModel : Serializable {

    @JvmField
    var isPost = false

    @JvmField
    var isVideo = false

    @JvmField
    @SerializedName("type")
    var type: String? = null

    @JvmField
    @SerializedName("entry")
    var entry: JsonObject? = null

    @JvmField
    var postCard: PostCard? = null

    @JvmField
    var videoCard: VideoCard? = null

    /**
     * Returns false when postCard is null.
     */
    fun isHot(): Boolean {
        return postCard?.isHot ?: false
    }
}
