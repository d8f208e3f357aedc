/*
 * Gson-mapped, Serializable page of event tags from a list response. It carries a count, the
 * EventModel items, and search and request identifiers.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable
import kotlin.jvm.JvmField

@KeepClassAndMembers
class EventListModel : Serializable {
    /**
     * Despite its name, this holds the number read from the JSON key "tags".
     */
    @JvmField
    @SerializedName("tags")
    var events: Int = 0

    @JvmField
    @SerializedName("tag_list")
    var eventList: ArrayList<EventModel> = ArrayList()

    @JvmField
    @SerializedName("search_id")
    var searchId: String? = ""

    @SerializedName("request_id")
    var requestId: String? = ""
}
