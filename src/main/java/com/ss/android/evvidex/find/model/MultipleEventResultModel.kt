/*
 * Holds one Gson-read page of mixed feed entries, each a type string plus its raw JSON object, so
 * callers can parse each entry by its type.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

import java.io.Serializable

import kotlin.jvm.JvmField

class MultipleEventResultModel : Serializable {

    @SerializedName("more")
    @JvmField
    var more = false

    /**
     * The JSON key is feedList, but the field is named eventList.
     */
    @SerializedName("feedList")
    @JvmField
    var eventList = arrayListOf<MultipleEventItem>()

    /**
     * Has no SerializedName, so Gson fills it only from a key named counts.
     */
    var counts = 0

    class MultipleEventItem : Serializable {
        var type: String = ""
        var entry: JsonObject = JsonObject()
    }
}
