/*
 * Gson-mapped reward data with a balance, a reward flag and a reward_money amount, all starting at
 * zero or false.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class RewardModel : Serializable {

    @SerializedName("balance")
    var balance:Int = 0
    @SerializedName("reward")
    var reward:Boolean = false
    @SerializedName("reward_money")
    var rewardMoney:Int = 0

}
