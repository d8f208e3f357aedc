/*
 * Gson-mapped, serializable result that carries a result string and the is_auth flag, which is
 * false unless the JSON sets it.
 */
package com.ss.android.evvidex.chat

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class ChatAuthResult : Serializable {
    var result: String? = null
    @SerializedName("is_auth")
    var isAuth = false
}
