/*
 * Gson-mapped model for an EXIF lookup result: the top-level "exif" object holds an ExifData,
 * whose list of Excerpt entries each pair a description label with its content text.
 */
package com.ss.android.evvidex.common.dialog.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@KeepClassAndMembers
public class ImageExifResultModel implements Serializable {

    /**
     * Stays null when the JSON has no "exif" key, so readers must null-check it before reaching
     * excerptList.
     */
    @SerializedName(value = "exif")
    @Nullable
    public ExifData exifData = null;

    @KeepClassAndMembers
    public static class Excerpt implements Serializable {
        @SerializedName(value = "desc")
        @NotNull
        public String desc = "";
        @SerializedName(value = "content")
        @NotNull
        public String content = "";
    }

    @KeepClassAndMembers
    public static class ExifData implements Serializable {
        /**
         * Starts as an empty list, so a response without this key yields an empty list instead of
         * null.
         */
        @SerializedName(value = "摘要")
        @NotNull
        public ArrayList<Excerpt> excerptList = new ArrayList<>();
    }

}
