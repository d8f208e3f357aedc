/*
 * Gson binding for a response whose "exif" object holds a list of desc/content pairs under a
 * non-Latin key. exifData stays null when the body has no exif key, while the nested list and
 * strings start empty.
 */
package com.ss.android.evvidex.common.dialog.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ImageExifResultModle {

    @SerializedName(value = "exif")
    @Nullable
    public ExifData exifData = null;

    public static class ExifData {

        @SerializedName(value = "摘要")
        @NotNull
        public ArrayList<Excerpt> excerptList = new ArrayList<>();

    }

    public static class Excerpt {
        @SerializedName(value = "desc")
        @NotNull
        public String desc = "";

        @SerializedName(value = "content")
        @NotNull
        public String content = "";
    }
}
