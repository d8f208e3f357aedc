/*
 * Describes, for Gson, a response holding an integer timestamp, a "more" flag and a list of site
 * entries. Each entry carries text fields, counters, verification data and an optional appearance.
 * Every class here is Serializable, so instances can be put into Bundles or Intents.
 */
package com.ss.android.evvidex.detail.controller;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.model.bean.Verification;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@KeepClassAndMembers
public class BlacklistResultModel implements Serializable {

    @SerializedName("before_timestamp")
    public int beforeTimestamp;
    @SerializedName("more")
    public boolean more;
    /**
     * Starts as an empty list, so a response without "sites" leaves it empty rather than null;
     * Gson builds the object through its no-arg constructor, but an explicit JSON null would still
     * overwrite it.
     */
    @SerializedName("sites")
    @NotNull
    public ArrayList<Sites> sites = new ArrayList<>();

    public static class Appearance implements Serializable {

        @SerializedName("color")
        @NotNull
        public String color = "";
        @SerializedName("image")
        @NotNull
        public String image = "";
    }

    public static class Sites implements Serializable {

        /**
         * The string fields default to empty, so a missing key yields "" instead of null.
         */
        @SerializedName("site_id")
        @NotNull
        public String siteId = "";
        @SerializedName("type")
        @NotNull
        public String type = "";
        @SerializedName("name")
        @NotNull
        public String name = "";
        @SerializedName("domain")
        @NotNull
        public String domain = "";
        @SerializedName("url")
        @NotNull
        public String url = "";
        @SerializedName("icon")
        @NotNull
        public String icon = "";
        @SerializedName("followers")
        public int followers;
        @SerializedName("description")
        @NotNull
        public String description = "";
        @SerializedName("verified")
        public boolean verified;
        @SerializedName("verified_type")
        public int verifiedType;
        @SerializedName("verified_reason")
        @NotNull
        public String verifiedReason = "";
        @SerializedName("members")
        public int members;
        @SerializedName("group_posts")
        public int groupPosts;
        @SerializedName("verifications")
        public int verifications;
        /**
         * Unlike the other object fields, this one stays null when the JSON omits it, so readers
         * must check it.
         */
        @SerializedName("appearance")
        @Nullable
        public Appearance appearance = null;
        @SerializedName("verification_list")
        @NotNull
        public ArrayList<Verification> verificationList = new ArrayList<>();
    }
}
