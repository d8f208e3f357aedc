/*
 * Serializable group of events with a logo URL, title, description and id.
 */
package com.ss.android.evvidex.main.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.find.model.EventModel

import java.io.Serializable

class CompetitionListModel : Serializable {

    @SerializedName("logo")
    var organizerUrl = ""

    /**
     * These fields have no SerializedName, so Gson matches them to JSON keys of the same name, and
     * they stay empty strings when missing.
     */
    var title = ""

    var description = ""
    var id = ""

    @SerializedName("entry_list")
    var eventList = ArrayList<EventModel>()
    /**
     * Not tied to any JSON key name, so it keeps "cluster" unless the payload has an "eventType"
     * key.
     */
    var eventType = "cluster"
}
