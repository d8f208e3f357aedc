/*
 * Gson-mapped page of withdrawal records returned through getWithdrawalRecords.
 */
package com.ss.android.evvidex.reward.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

@KeepClassAndMembers
public class WithdrawalRecordResultModel implements Serializable {
    /**
     * Starts empty, so a reply without the key still yields a non-null list.
     */
    @SerializedName("withdrawal_list") @NotNull public ArrayList<WithdrawalRecordModel> withdrawalList = new ArrayList<>();
    @SerializedName("before_timestamp") public int beforeTimestamp;
    /**
     * Tells whether more records exist beyond this page; before_timestamp is the server's boundary
     * value for the page.
     */
    @SerializedName("more") public boolean more;
}
