/*
 * Gson-mapped, Serializable bean for one collected card. It carries a type string and the raw
 * entry JSON. The isPost, isVideo, postCard and videoCard fields have no SerializedName, and
 * nothing in this class sets them.
 */
package com.ss.android.evvidex.setting.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

import kotlin.jvm.JvmField

@KeepClassAndMembers
class CollectCardModel : Serializable {
    /** 类型： post或video*/
    @SerializedName("type")
    @JvmField
    var type: String? = null

    /**
     * entry stays an untyped JsonObject; this class never converts it into postCard or videoCard.
     */
    @SerializedName("entry")
    @JvmField
    var entry: JsonObject? = null

    /**
     * Defaults to false and is not derived from type inside this class.
     */
    @JvmField
    var isPost: Boolean = false

    @JvmField
    var isVideo: Boolean = false

    @JvmField
    var postCard: PostCard? = null

    @JvmField
    var videoCard: VideoCard? = null
}
