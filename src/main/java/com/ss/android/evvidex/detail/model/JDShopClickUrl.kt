/*
 * Gson fills clickUrl from the click_url key; it stays empty when the key is absent.
 */
package com.ss.android.evvidex.detail.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class JDShopClickUrl : Serializable {
    @SerializedName("click_url")
    var clickUrl: String? = ""
}
