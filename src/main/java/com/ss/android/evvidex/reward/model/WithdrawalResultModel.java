/*
 * Gson-mapped reply to postWithdrawal, holding the balance as an integer.
 */
package com.ss.android.evvidex.reward.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

@KeepClassAndMembers
public class WithdrawalResultModel implements Serializable {
    @SerializedName("balance") public int balance;
}
