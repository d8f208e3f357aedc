package com.ss.android.evvidex.mine.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.reward.model.RewardsModel
import java.io.Serializable

/**
 * A user's profile as the reward page reads it: the reward totals and the WeChat account that
 * withdrawals go to.
 */
class ProfileResultModel : Serializable {
    @SerializedName("user")
    var user: User? = null

    @SerializedName("rewards")
    var rewards: RewardsModel? = null

    class User : Serializable {
        @SerializedName("withdrawal_weixin")
        var withdrawalWeixin: WithdrawalWeixin? = null
    }

    class WithdrawalWeixin : Serializable {
        @SerializedName("name")
        var name: String? = null

        @SerializedName("icon")
        var icon: String? = null
    }
}
