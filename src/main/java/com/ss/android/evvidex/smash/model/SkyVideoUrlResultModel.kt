/*
 * Gson model for a sky-video reply, mapping "id", "url" and "result" to strings that default to
 * empty.
 */
package com.ss.android.evvidex.smash.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

@KeepClassAndMembers
class SkyVideoUrlResultModel {
    @SerializedName("id")
    var id: String = ""
    @SerializedName("url")
    var videoUrl: String = ""
    @SerializedName("result")
    var result: String = ""
}
