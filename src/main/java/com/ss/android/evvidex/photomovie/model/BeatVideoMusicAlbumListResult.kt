/*
 * Gson-mapped reply holding an event, a music model, a list of video cards read from the "list"
 * key, a "more" flag and a count string.
 */
package com.ss.android.evvidex.photomovie.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.Event
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.model.bean.VideoCard
import java.io.Serializable

class BeatVideoMusicAlbumListResult : Serializable {
    @JvmField var event: Event? = null
    @SerializedName("more")
    @JvmField var more: Boolean = false
    @SerializedName("music")
    @JvmField var musicModel: MusicModel? = null

    @JvmField var counts: String = "0"
    @SerializedName("list")
    @JvmField var list1: ArrayList<VideoCard> = ArrayList()
}
