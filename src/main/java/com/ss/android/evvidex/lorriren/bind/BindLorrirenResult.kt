/*
 * Gson-mapped bind result: token and name are read from snake_case keys, expires and success from
 * keys named like the fields.
 */
package com.ss.android.evvidex.lorriren.bind

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

@KeepClassAndMembers
class BindLorrirenResult {
    @SerializedName("lorriren_token")
    var lorrirenToken: String = ""
    @SerializedName("lorriren_name")
    var lorrirenName: String = ""
    var expires: Int = 0
    var success: Boolean = false
}
