/*
 * Gson result whose "data" key holds the license URL string.
 */
package com.ss.android.evvidex.setting.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LicenseResultModel implements Serializable {
    @SerializedName("data")
    public String licenseUrl;
}
