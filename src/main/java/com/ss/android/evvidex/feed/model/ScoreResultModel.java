/*
 * Gson model whose status field reads the JSON "status" key and stays false when that key is
 * absent.
 */
package com.ss.android.evvidex.feed.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

@KeepClassAndMembers
public class ScoreResultModel implements Serializable {
    @SerializedName("status")
    public boolean status = false;
}
