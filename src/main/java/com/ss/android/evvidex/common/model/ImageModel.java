/*
 * Gson model for one image entry, used in PostModel.images. Text fields default to empty strings,
 * while ids and pixel dimensions default to zero when their keys are missing.
 */
package com.ss.android.evvidex.common.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

@KeepClassAndMembers
public class ImageModel implements Serializable {

    @SerializedName("title") @NotNull public String title = "";
    @SerializedName("excerpt") @NotNull public String excerpt = "";
    @SerializedName("description") @NotNull public String description = "";
    @SerializedName("user_id") public int userId;
    @SerializedName("img_id") public long imgId;
    @SerializedName("width") public int width;
    @SerializedName("height") public int height;
}
