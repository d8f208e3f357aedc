/*
 * Gson model of a WeChat payment request, with SerializedName mapping each field to its JSON key.
 * The string fields start as empty, so a key absent from the JSON leaves "" instead of null.
 */
package com.ss.android.evvidex.wxapi;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public class WXPayRequestModel {
    @NotNull
    @SerializedName("appid")
    public String appId = "";
    @NotNull
    @SerializedName("partnerid")
    public String partnerId = "";
    @NotNull
    @SerializedName("prepayid")
    public String prepayId = "";
    @NotNull
    @SerializedName("package")
    public String packageValue = "";
    @NotNull
    @SerializedName("noncestr")
    public String nonceStr = "";
    /**
     * Stays 0 if absent, and is sent as its decimal string when payment opens.
     */
    @SerializedName("timestamp")
    public int timeStamp;
    @NotNull
    @SerializedName("sign")
    public String sign = "";
    @NotNull
    @SerializedName("extdata")
    public String extData = "";
}
