/*
 * Gson-mapped reply to getPostRewardUsers, nested as data.post. The post holds a reward count, a
 * money total and the list of rewarding users as SiteModel entries.
 */
package com.ss.android.evvidex.reward.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.model.SiteModel;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.ArrayList;

@KeepClassAndMembers
public class RewardUsersResultModel implements Serializable {
    /**
     * Stays null when the reply has no "data" key, so readers must check before reaching post.
     */
    @SerializedName(value = "data") public ResultData resultData = null;

    public static class ResultData implements Serializable {
        @SerializedName("post") public Post post = null;

        public static class Post implements Serializable {
            /**
             * The JSON key "rewards" is a count of users, while reward_money is an amount.
             */
            @SerializedName("rewards") public int rewardUserCount = 0;
            @SerializedName("reward_money") public int rewardMoney = 0;
            @SerializedName("reward_list") public ArrayList<SiteModel> rewardUserList = new ArrayList<>();
        }
    }
}
