package com.ss.android.evvidex.account.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

@KeepClassAndMembers
public class OpenRedPacketModel implements Serializable {

    /**
     * Stays 0 when the response has no "amount" key.
     */
    @SerializedName("amount")
    public int amount = 0;
}
