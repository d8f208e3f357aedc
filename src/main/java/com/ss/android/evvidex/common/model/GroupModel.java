/*
 * Gson data model for a group, mapped field by field through @SerializedName keys. String and list
 * fields start non-null, so keys absent from the JSON keep those defaults, while appearance stays
 * null unless it is present. The three flags at the end hold selection and enabled state.
 */
package com.ss.android.evvidex.common.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@KeepClassAndMembers
public class GroupModel implements Serializable {

    @SerializedName("site_id") public int siteId;
    @SerializedName("type") @NotNull public String type = "";
    @SerializedName("name") @NotNull public String name = "";
    @SerializedName("domain") @NotNull public String domain = "";
    @SerializedName("url") @NotNull public String url = "";
    @SerializedName("icon") @NotNull public String icon = "";
    @SerializedName("followers") public int followers;
    @SerializedName("description") @NotNull public String description = "";
    @SerializedName("appearance") @Nullable public Appearance appearance = null;
    @SerializedName("verified") public boolean verified;
    @SerializedName("verified_type") public int verifiedType;
    @SerializedName("verified_reason") @NotNull public String verifiedReason = "";
    @SerializedName("verifications") public int verifications;
    /**
     * Elements are untyped, so Gson fills them with its generic mapping: strings, numbers as
     * Double, and objects as maps.
     */
    @SerializedName("verification_list") @NotNull public ArrayList<Object> verificationList = new ArrayList<>();


    public boolean isCurrentSelected = false;
    public boolean isSelected = false;
    public boolean isEnabled = true;


    @KeepClassAndMembers
    public static class Appearance implements Serializable {
        @SerializedName("color") @NotNull public String color = "";
        @SerializedName("image") @NotNull public String image = "";
    }
}
