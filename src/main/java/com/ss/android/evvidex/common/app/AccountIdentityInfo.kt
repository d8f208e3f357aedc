/*
 * Serializable holder for identity details mapped by Gson to snake_case keys. It holds credential
 * type and number, real name, mobile and zone, which start at 0, empty strings, "1" and "86".
 */
package com.ss.android.evvidex.common.app

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AccountIdentityInfo : Serializable {
    /**
     * 证件类型
     */
    @SerializedName("credential_type")
    var idCardType : Int = 0
    /**
     * 证件号
     */
    @SerializedName("credential_num")
    var idCardNum : String = ""
    /**
     * 姓名
     */
    @SerializedName("user_realname")
    var realName : String = ""
    /**
     * 手机号
     */
    @SerializedName("user_mobile")
    var userMobile : String = "1"
    /**
     * +86
     */
    @SerializedName("zone")
    var zone : String = "86"
}
