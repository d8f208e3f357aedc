/*
 * Event name and raw JSON params string that JSBridge.statistic parses and logs.
 */
package com.ss.android.evvidex.common.base.JSBridge;

import com.google.gson.annotations.SerializedName;

public class StatisticModel {

    @SerializedName("event")
    public String event_name = "";

    @SerializedName("params")
    public String params = null;
}
