/*
 * Holds the medal a user has adorned, null when there is none, and the number of medals obtained,
 * both read by Gson from JSON.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.medal.model.CameraMedalModel

import java.io.Serializable

@KeepClassAndMembers
open class UserWearMedalModel : Serializable {

    @SerializedName("adorned")
    var wearMedalMode: CameraMedalModel? = null

    @SerializedName("obtained_num")
    var obtainedNum = 0
}
