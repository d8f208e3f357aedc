/*
 * Gson maps a reward-record response: before_timestamp, a more flag and the list of reward
 * entries.
 */
package com.ss.android.evvidex.mine.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DetailProfileResultModel:Serializable {

    @SerializedName("before_timestamp")
    var beforeTimeStamp:Int = 0

    var more:Boolean = false

    //获奖记录
    @SerializedName("reward_list")
    var rewardList:ArrayList<MyRewardModel> = arrayListOf()

}
