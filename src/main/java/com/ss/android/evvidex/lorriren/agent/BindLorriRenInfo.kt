/*
 * Holds binding and registration state, plus the bound mobile number and name, parsed by Gson from
 * the snake_case keys in its annotations.
 */
package com.ss.android.evvidex.lorriren.agent

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

@KeepClassAndMembers
class BindLorriRenInfo {
    @SerializedName("is_bind")
    var isBind: Boolean = false

    @SerializedName("is_bind_mobile")
    var isBindMobile: Boolean = false

    @SerializedName("is_register")
    var isRegister: Boolean = false

    @SerializedName("mobile_number")
    var mobileNumber: String = ""

    @SerializedName("lorriren_name")
    var lorrirenName: String = ""
}
