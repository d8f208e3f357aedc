/*
 * Gson-mapped reward summary: current balance, total and today's reward money as integers, plus a
 * boolean "reward" flag.
 */
package com.ss.android.evvidex.reward.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RewardsModel implements Serializable {
    @SerializedName("balance")
    public int balance;

    @SerializedName("reward_money")
    public int rewardMoney;

    @SerializedName("today_reward_money")
    public int todayRewardMoney;

    @SerializedName("reward")
    public boolean reward;
}
