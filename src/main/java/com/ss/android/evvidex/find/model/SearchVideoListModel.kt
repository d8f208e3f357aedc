/*
 * Model of a video search response: data holds video_list cards plus search_id and request_id
 * strings, while result and data use their own names as JSON keys.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.VideoCard

import java.io.Serializable

class SearchVideoListModel: Serializable {

    var result: String = ""

    var data = SearchVideoListResult()

    class SearchVideoListResult : Serializable {

        @SerializedName("video_list")
        var videoList = arrayListOf<VideoCard>()

        @SerializedName("search_id")
        var searchId: String? = ""

        @SerializedName("request_id")
        var requestId: String? = ""
    }
}
