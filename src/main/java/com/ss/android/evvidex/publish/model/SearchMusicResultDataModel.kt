/*
 * Serializable music search result holding the search_id and the music_list.
 */
package com.ss.android.evvidex.publish.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.MusicModel

import java.io.Serializable

class SearchMusicResultDataModel : Serializable {

    @SerializedName("search_id")
    var searchId = ""
    /**
     * Gson fills count from the JSON key musics, not from the size of musicList.
     */
    @SerializedName("musics")
    var count = 0
    @SerializedName("music_list")
    var musicList = ArrayList<MusicModel>()
}
