/*
 * Carries three Gson-mapped strings read from JSON. A missing key leaves an empty string, and
 * Serializable lets instances be passed in serialized form.
 */
package com.ss.android.evvidex.common.base.JSBridge

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AppTTRdModel : Serializable {

    @SerializedName("rd_type")
    @JvmField
    var rdType: String = ""

    @SerializedName("slot_id")
    @JvmField
    var slotID: String = ""

    @SerializedName("position")
    @JvmField
    var position: String = ""
}
