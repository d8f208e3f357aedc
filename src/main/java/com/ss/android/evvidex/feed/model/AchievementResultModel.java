/*
 * Holds two AchievementModel values that Gson fills from the JSON keys "new" and "total".
 */
package com.ss.android.evvidex.feed.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

/**
 * 创作成就的model
 */
@KeepClassAndMembers
public class AchievementResultModel implements Serializable {
    @SerializedName("new")
    public AchievementModel newModel;
    @SerializedName("total")
    public AchievementModel totalModel;
}
