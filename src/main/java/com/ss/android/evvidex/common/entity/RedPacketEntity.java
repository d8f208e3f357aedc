/*
 * Gson-mapped red packet numbers (total, num and money, as ints) plus a flag read from the JSON
 * key is_double.
 */
package com.ss.android.evvidex.common.entity;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

@KeepClassAndMembers
public class RedPacketEntity implements Serializable {
    public int total;
    public int num;
    public int money;
    @SerializedName("is_double")
    public boolean isDouble;
}
