package com.ss.android.evvidex.main.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

/**
 * The tabs of a React home tab. They are handed on to the React page as they came, so each tab
 * keeps every field it was given.
 */
@KeepClassAndMembers
class RnTabListModel : Serializable {

    @SerializedName("tabs")
    var tabs: List<JsonObject>? = null
}
