/*
 * Gson maps the music album list responses into this class. Its fields hold the page of PostCard
 * items, a more flag and before_timestamp. event and counts use their field names as JSON keys and
 * keep their defaults when the JSON has no value for them.
 */
package com.ss.android.evvidex.photomovie.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.Event
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable
import java.util.ArrayList

@KeepClassAndMembers
class MusicAlbumResultModel : Serializable {
    @kotlin.jvm.JvmField
    @SerializedName("before_timestamp")
    var beforeTimestamp = 0

    @kotlin.jvm.JvmField
    var event: Event? = null

    @kotlin.jvm.JvmField
    @SerializedName("more")
    var more = false

    @kotlin.jvm.JvmField
    @SerializedName("list")
    var list = ArrayList<PostCard>()

    @kotlin.jvm.JvmField
    var counts = "0"//条数
}
