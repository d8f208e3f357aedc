/*
 * Gson-mapped result holding a message string and a JSON array, both empty by default.
 */
package com.ss.android.evvidex.account.model

import com.google.gson.annotations.SerializedName
import org.json.JSONArray

class AppSettingResultModel {
    @JvmField
    @SerializedName("message")
    var message = ""

    @JvmField
    @SerializedName("datalist")
    var datalist = JSONArray()
}
