/*
 * Gson-mapped entry for one dialing zone: each SerializedName binds a snake_case JSON key to a
 * property, with isChecked as a selection flag.
 */
package com.ss.android.evvidex.tuku.auth.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ZoneCodeModel : Serializable {

    @SerializedName("is_checked")
    var isChecked: Boolean = false

    @SerializedName("english_name")
    var englishName: String = ""

    @SerializedName("chinese_name")
    var chineseName: String = ""

    @SerializedName("country_code")
    var countryCode: String = ""

    @SerializedName("phone_code")
    var phoneCode: String = ""


}
