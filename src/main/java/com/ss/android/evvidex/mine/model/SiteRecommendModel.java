/*
 * Gson-mapped response holding the recommended cards from "site_list". The initializer keeps the
 * list non-null when the key is missing.
 */
package com.ss.android.evvidex.mine.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.model.bean.SiteCard;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

@KeepClassAndMembers
public class SiteRecommendModel implements Serializable {
    @SerializedName("site_list")
    public @NotNull ArrayList<SiteCard> siteList = new ArrayList<>();
}
