/*
 * Holds a token parsed from "lorriren_token" and an expires count, defaulting to empty and zero.
 */
package com.ss.android.evvidex.lorriren.agent

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

@KeepClassAndMembers
class LorrirenToken {

    @SerializedName("lorriren_token")
    var lorrirenToken: String = ""

    var expires: Int = 0
}
