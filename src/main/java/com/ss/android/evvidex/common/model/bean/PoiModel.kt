/*
 * Serializable place record whose Gson keys, id and name, map to poiId and poiName, both nullable
 * and starting empty.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PoiModel : Serializable {

    @SerializedName("id")
    var poiId: String? = ""
    @SerializedName("name")
    var poiName: String? = ""
}
