/*
 * Gson-mapped result for one site, holding the nullable site model, statistics counters and cover
 * data, each read from the JSON keys named on the fields. The nested types hold the counters, the
 * cover's post id and image strings with optional sizes, and a follow relationship.
 */
package com.ss.android.evvidex.mine.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.model.SiteModel;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@KeepClassAndMembers
public class SiteResultModel implements Serializable {

    @SerializedName("site")
    @Nullable
    public SiteModel site = null;

    @SerializedName("statistics")
    public Statics statics;

    @SerializedName("cover")
    public Cover cover;

    @KeepClassAndMembers
    public static class Statics implements Serializable {
        public int visitors;
        /**
         * The JSON key "course_groups" fills this courses counter.
         */
        @SerializedName("course_groups")
        public int courses;
        public int works;
        public int favorites;
        public int tags;
        public int events;
    }

    @KeepClassAndMembers
    public static class Cover implements Serializable {
        @SerializedName("post_id")
        public long postId;
        public String[] images;

        /**
         * This may be null, so callers must check it before pairing sizes with images.
         */
        @SerializedName("sizes")
        @Nullable
        public SizeModel[] sizeModels;
    }

    @KeepClassAndMembers
    public static class SizeModel implements Serializable {
        public int width;
        public int height;
    }

    @KeepClassAndMembers
    public static class Relationship implements Serializable {
        @SerializedName("to_id")
        public @NotNull String toId = "";

        /**
         * Following is an int from JSON here, not a boolean.
         */
        @SerializedName("is_following")
        public int isFollowing;
    }
}
