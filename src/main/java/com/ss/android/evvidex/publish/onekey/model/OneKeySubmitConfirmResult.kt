/*
 * Wraps the confirm reply, where data stays null if no data object was parsed.
 */
package com.ss.android.evvidex.publish.onekey.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class OneKeySubmitConfirmResult : Serializable {
    @SerializedName("data")
    var data: OneKeySubmitConfirmData? = null
}
