/*
 * Gson result of a phone rebind, holding the message, result text and the returned mobile number.
 */
package com.ss.android.evvidex.setting.model;

import com.google.gson.annotations.SerializedName;

public class RebindPhoneResultModel {
    @SerializedName("message")
    public String message;

    @SerializedName("mobile_number")
    public String mobileNumber;

    @SerializedName("result")
    public String result;
}
