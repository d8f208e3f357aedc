/*
 * Gson model of a favorite response: the favorite status as a string defaulting to empty, plus
 * favorite count and point values that stay 0 when their keys are absent.
 */
package com.ss.android.evvidex.detail.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

@KeepClassAndMembers
public class PostFavoriteResultModel implements Serializable {

    @SerializedName("favoriteStatus")
    @NotNull
    public String favoriteStatus = "";
    @SerializedName("favoriteCount")
    @NotNull
    public int favoriteCount = 0;
    @SerializedName("point")
    public int point = 0;

}
