/*
 * Gson-mapped wrapper holding an EventListModel under the JSON key data. It starts as an empty
 * instance.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import kotlin.jvm.JvmField

class SearchEventTabResultModel : Serializable{

    @SerializedName("data")
    @JvmField
    var data = EventListModel()
}
