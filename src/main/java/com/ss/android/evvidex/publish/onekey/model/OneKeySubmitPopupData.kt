/*
 * Gson-mapped popup payload, holding a have flag and the list of popup models.
 */
package com.ss.android.evvidex.publish.onekey.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class OneKeySubmitPopupData : Serializable {
    @SerializedName("have")
    var have: Boolean = false

    @SerializedName("popups")
    var popups: ArrayList<OneKeySubmitPopupModel> = arrayListOf()
}
