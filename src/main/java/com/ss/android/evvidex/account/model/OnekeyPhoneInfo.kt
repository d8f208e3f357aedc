/*
 * Carries a phone number and whether it is encrypted, parsed from "mobile" and "is_encrypted".
 */
package com.ss.android.evvidex.account.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class OnekeyPhoneInfo : Serializable {

    /**
     * Declared nullable, so a JSON null replaces the empty default.
     */
    var mobile: String? = ""

    /**
     * Private behind Java-style accessors; stays false when the key is absent.
     */
    @SerializedName("is_encrypted")
    private var isEncryted = false

    fun isEncryted(): Boolean {
        return isEncryted
    }

    fun setEncryted(isEncryted: Boolean) {
        this.isEncryted = isEncryted
    }
}
