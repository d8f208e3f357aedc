/*
 * Account identity details (credential type and number, real name, phone, email, location, open
 * id) that Gson maps from snake_case keys through SerializedName, and that Serializable lets
 * travel as one object.
 */
package com.ss.android.evvidex.publish.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class AccountGalleryUserInfo: Serializable {
    // 证件类型
    @SerializedName("credential_type")
    var idCardType: Int = 0
    // 真实姓名
    @SerializedName("user_realname")
    var realName: String = ""
    // 手机号
    @SerializedName("mobile_number")
    var mobileNumber: String = ""
    /**
     * Unlike the other strings, zone starts as "86" rather than empty, and keeps that value when
     * the key is absent.
     */
    @SerializedName("zone")
    var zone: String = "86"
    // 邮箱
    @SerializedName("user_email")
    var email: String = ""
    // 所在地
    @SerializedName("user_location")
    var location: String = ""
    // 证件号
    @SerializedName("credential_num")
    var idCardNum: String = ""
    @SerializedName("open_id")
    var openId: String  = ""
}
