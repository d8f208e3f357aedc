/*
 * Holds one Gson-read page of events: a more-pages flag and the event list as home tab items, both
 * exposed to Java as plain fields.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.main.model.HomeTabItemModel

import java.io.Serializable

import kotlin.jvm.JvmField

class MultipleEventResult : Serializable {

    @SerializedName("more")
    @JvmField
    var more = false

    @SerializedName("eventList")
    @JvmField
    var eventList = arrayListOf<HomeTabItemModel>()
}
