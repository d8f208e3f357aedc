/*
 * Serializable model of a login response. Only accountStatus and expireTime have explicit JSON
 * names through SerializedName; the other fields use their property names. canSkipToBindPhone is
 * derived from isNewV2 alone.
 */
package com.ss.android.evvidex.account.login

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class LoginData : Serializable {
    var hint: String? = ""
    var isNew = 0
    var isNewV2 = 0 // 0：老用户 1：新用户
    var identity: String? = ""
    var token: String? = ""
    var name: String? = ""
    var icon: String? = ""
    var result: String? = ""
    @SerializedName("account_status")
    var accountStatus: Int = 0

    @SerializedName("expire_time")
    var expireTime: Long = 0

    var hasMobile: Boolean = false

    var loginType: String = ""

    /**
     * True only when isNewV2 is 0; any other value, such as 1, gives false, and isNew is not
     * consulted.
     */
    fun canSkipToBindPhone():Boolean {
        return isNewV2 == 0
    }

}
