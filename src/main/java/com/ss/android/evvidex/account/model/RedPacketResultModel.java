package com.ss.android.evvidex.account.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

@KeepClassAndMembers
public class RedPacketResultModel implements Serializable {
    /**
     * Stays false when the response has no "prompt" key.
     */
    @SerializedName("prompt")
    public boolean prompt = false;
}
