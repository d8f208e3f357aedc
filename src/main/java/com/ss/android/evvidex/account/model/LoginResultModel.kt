/*
 * Gson target for a login response holding the token, identity, name, icon, hint, tagmarks flag
 * and new-user value.
 */
package com.ss.android.evvidex.account.model

import com.google.gson.annotations.SerializedName

class LoginResultModel {

    @SerializedName("token")
    var token: String? = null

    @SerializedName("tagmarks")
    var tagmarks = true

    @SerializedName("identity")
    var identity: String? = null

    @SerializedName("name")
    var name: String = ""

    @SerializedName("icon")
    var icon: String = ""

    /**
     * Kept private behind Java-style accessors. Gson fills the field directly from "isNew", and
     * the value stays 0 when the key is absent.
     */
    @SerializedName("isNew")
    private var isNew: Int = 0
    fun isNew(): Int {
        return isNew
    }

    fun setNew(isNew: Int) {
        this.isNew = isNew
    }

    @SerializedName("hint")
    var hint: String? = null

}
