/*
 * Serializable music selection setting with a name and a query, read from JSON keys of the same
 * names; both default to empty strings.
 */
package com.ss.android.evvidex.publish.controller

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class SelectMusicConfig : Serializable {
    @SerializedName("name")
    var name: String? = ""

    @SerializedName("query")
    var query: String? = ""
}
