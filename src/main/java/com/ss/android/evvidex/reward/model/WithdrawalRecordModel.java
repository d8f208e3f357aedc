/*
 * Gson-mapped entry of the withdrawal record list, with status, amount, credited amount, fee,
 * description, creation time, an optional WeChat name and icon, and a type string. The type is
 * tested by the two helper methods.
 */
package com.ss.android.evvidex.reward.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@KeepClassAndMembers
public class WithdrawalRecordModel implements Serializable {
    @SerializedName("weixin")
    @Nullable public Weixin weixin = null;

    @SerializedName("status") @NotNull public String status = "";
    @SerializedName("amount") public int amount;
    @SerializedName("credited_amount") public int creditedAmount;
    @SerializedName("fee_amount") public int feeAmount;
    @SerializedName("description") @NotNull public String description = "";
    @SerializedName("created_at") @NotNull public String createdAt = "";
    public String type;

    private static final String TYPE_WITHDRAWAL = "withdrawal";
    private static final String TYPE_AUTO_PAY = "autopay";

    /**
     * equalsIgnoreCase returns false for a null type, so a record without a type is neither kind.
     * "WITHDRAWAL" in any case still matches.
     */
    public boolean isWithdrawType(){
        return TYPE_WITHDRAWAL.equalsIgnoreCase(type);
    }

    public boolean isAutoPayType(){
        return TYPE_AUTO_PAY.equalsIgnoreCase(type);
    }

    @KeepClassAndMembers
    public static class Weixin implements  Serializable {
        @SerializedName("name") @NotNull public String name;
        @SerializedName("icon") @NotNull public String icon;
        /**
         * Gson uses this constructor, so a missing name or icon stays "" rather than null.
         */
        public Weixin() {
            name = "";
            icon = "";
        }
    }
}
