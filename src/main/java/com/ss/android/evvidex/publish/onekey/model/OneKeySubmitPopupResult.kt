/*
 * Parses the popup list reply, whose fields may sit inside a data object or at the top level.
 */
package com.ss.android.evvidex.publish.onekey.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class OneKeySubmitPopupResult : Serializable {
    @SerializedName("data")
    var data: OneKeySubmitPopupData? = null

    @SerializedName("have")
    var have: Boolean = false

    @SerializedName("popups")
    var popups: ArrayList<OneKeySubmitPopupModel> = arrayListOf()

    /**
     * Returns null only when there is no nested data, have is false and popups is empty. Have
     * false with two popups still builds data, and that data shares this same list rather than
     * copying it.
     */
    fun resolvedData(): OneKeySubmitPopupData? {
        data?.let { return it }
        if (!have && popups.isEmpty()) {
            return null
        }
        return OneKeySubmitPopupData().apply {
            have = this@OneKeySubmitPopupResult.have
            popups = this@OneKeySubmitPopupResult.popups
        }
    }
}
