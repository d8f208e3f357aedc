/*
 * Holds the JSON reply to an image upload. It has an optional Image, whose fields Gson fills from
 * the keys named in SerializedName, with an optional nested Source.
 */
package com.ss.android.evvidex.publish.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@KeepClassAndMembers
public class ImageUploadResultModel implements Serializable {

    /**
     * Stays null when the reply has no image key.
     */
    @SerializedName("image")
    @Nullable
    public Image image = null;

    @KeepClassAndMembers
    public static class Image implements Serializable{
        @SerializedName("id")
        @NotNull
        public String id = "";
        /**
         * Read from the img_id key, not from a key matching the field name.
         */
        @SerializedName("img_id")
        @NotNull
        public String webImageId = "";
        @SerializedName("title")
        @NotNull
        public String title = "";
        @SerializedName("description")
        @NotNull
        public String description = "";
        @SerializedName("source")
        @Nullable
        public Source source = null;
    }

    /**
     * Each field maps to the one-letter key of the same name, and defaults to an empty string when
     * that key is missing.
     */
    public static class Source implements Serializable {
        @SerializedName("t")
        @NotNull
        public String t = "";
        @SerializedName("g")
        @NotNull
        public String g = "";
        @SerializedName("s")
        @NotNull
        public String s = "";
        @SerializedName("m")
        @NotNull
        public String m = "";
        @SerializedName("mr")
        @NotNull
        public String mr = "";
        @SerializedName("l")
        @NotNull
        public String l = "";
        @SerializedName("lr")
        @NotNull
        public String lr = "";
    }
}
