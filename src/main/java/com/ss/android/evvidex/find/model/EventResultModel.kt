/*
 * Gson-mapped, Serializable page of events. more signals another page, total gives a count and
 * eventList holds the EventModel items, which start empty.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable
import kotlin.jvm.JvmField

@KeepClassAndMembers
class EventResultModel : Serializable {
    @JvmField
    @SerializedName("more")
    var more = false

    @JvmField
    @SerializedName("total")
    var total = 0

    @JvmField
    @SerializedName("eventList")
    var eventList: ArrayList<EventModel> = ArrayList()
}
