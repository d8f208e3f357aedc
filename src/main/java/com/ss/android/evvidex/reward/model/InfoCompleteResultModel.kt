package com.ss.android.evvidex.reward.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Whether the identity information needed for a withdrawal is complete, with the bound mobile
 * number (encrypted when the server encrypts sensitive info) and its country code.
 */
class InfoCompleteResultModel : Serializable {
    @SerializedName("completed")
    val completed: Boolean = false

    @SerializedName("mobile_number")
    val mobileNumber: String? = null

    @SerializedName("zone")
    val zone: String = "86"
}
