package com.ss.android.evvidex.medal.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Name: UserWearMedalInfoModel
 * Description: 用户佩戴的勋章信息Model
 */
class UserWearMedalInfoModel : Serializable {

    /**
     * 该用户佩戴的勋章
     */
    @SerializedName("adorned")
    var wearMedalModel: MedalInfoModel? = null

    /**
     * 该用户获得的勋章数目
     */
    @SerializedName("obtained_num")
    var obtainedMedalCount: Int? = 0
}
