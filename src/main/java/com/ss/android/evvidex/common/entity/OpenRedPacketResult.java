/*
 * Wraps the RedPacketEntity found under the JSON key "data"; it does not extend BaseEntity, so no
 * code or message is read.
 */
package com.ss.android.evvidex.common.entity;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

@KeepClassAndMembers
public class OpenRedPacketResult implements Serializable {

    @SerializedName(value = "data")
    public RedPacketEntity redPacketEntity;

}
