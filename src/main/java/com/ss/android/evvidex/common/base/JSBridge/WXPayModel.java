/*
 * Payment parameters handed to IBridge.wxpay, mapped by Gson from snake_case keys, plus a from
 * marker and a course id.
 */
package com.ss.android.evvidex.common.base.JSBridge;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public class WXPayModel {
    public static final String PAY_FROM_PAID_COURSE = "payment-course";

    public String from = "";
    @SerializedName("course_id")
    public String courseId = "";
    @SerializedName("appid")
    public @NotNull String appId = "";
    @SerializedName("partnerid")
    public @NotNull String partnerId = "";
    @SerializedName("prepayid")
    public @NotNull String prepayId = "";
    @SerializedName("package")
    public @NotNull String packageValue = "";
    @SerializedName("noncestr")
    public @NotNull String nonceStr = "";
    @SerializedName("timestamp")
    public int timeStamp;
    @SerializedName("sign")
    public @NotNull String sign = "";
    @SerializedName("extdata")
    public @NotNull String extData = "";
}
