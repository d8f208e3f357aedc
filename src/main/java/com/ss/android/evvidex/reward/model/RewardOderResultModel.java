/*
 * Gson-mapped reply to getRewardOrder, carrying the app id, partner id, prepay id, package, nonce,
 * timestamp and signature fields.
 */
package com.ss.android.evvidex.reward.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

@KeepClassAndMembers
public class RewardOderResultModel implements Serializable {
    /**
     * Missing string keys keep these empty-string defaults, because Gson builds the object through
     * its no-argument constructor.
     */
    @SerializedName("appid") @NotNull public String appId = "";
    @SerializedName("partnerid") @NotNull public String partnerId = "";
    @SerializedName("prepayid") @NotNull public String prepayId = "";
    /**
     * "package" is a Java keyword, so the JSON key maps to packageValue.
     */
    @SerializedName("package") @NotNull public String packageValue = "";
    @SerializedName("noncestr") @NotNull public String nonceStr = "";
    @SerializedName("timestamp") public int timeStamp;
    @SerializedName("sign") @NotNull public String sign = "";
}
