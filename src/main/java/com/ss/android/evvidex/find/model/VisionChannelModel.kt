package com.ss.android.evvidex.find.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

/**
 * The vision channel's tabs. They are handed on to the React page as they came, so each tab keeps
 * every field the server sent.
 */
@KeepClassAndMembers
class VisionChannelModel : Serializable {

    @SerializedName("tabs")
    var tabs: List<JsonObject>? = null
}
