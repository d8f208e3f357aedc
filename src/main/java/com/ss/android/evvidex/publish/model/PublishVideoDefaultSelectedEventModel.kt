/*
 * Default events to preselect for a video post; Gson maps the snake_case JSON keys onto these
 * lists, and each field starts empty.
 */
package com.ss.android.evvidex.publish.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.feed.model.EventInfoModel
import java.io.Serializable

class PublishVideoDefaultSelectedEventModel : Serializable {

    @SerializedName("video_selected_events")
    var videoSelectedEvents = arrayListOf<EventInfoModel>()

    var result = ""

    @SerializedName("video_selected_events_category")
    var videoSelectedEventsCategory = arrayListOf<String>()
}
