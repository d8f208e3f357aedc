/*
 * Holds a user's verification type code and reason, read from the verification_type and
 * verification_reason JSON keys. The constants 11 to 14 name the type codes defined here, and the
 * reason starts as an empty string.
 */
package com.ss.android.evvidex.common.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class Verification implements Serializable {
    /**
     * 机构
     */
    public static final int VERIFY_TYPE_INSTITUTION = 11;
    /**
     * kol
     */
    public static final int VERIFY_TYPE_KOL = 12;
    /**
     * 垂直领域
     */
    public static final int VERIFY_TYPE_VERTICAL = 13;
    /**
     * 供应商
     */
    public static final int VERIFY_TYPE_SUPPLY = 14;

    @SerializedName("verification_type")
    public int verification_type;
    @SerializedName("verification_reason")
    public @NotNull String verification_reason = "";
}
