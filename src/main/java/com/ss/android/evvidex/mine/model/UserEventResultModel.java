/*
 * Gson-mapped page of user events: a result string, the event list and a more flag for further
 * pages. Each Event carries tag, type, vote, title, post count, end time, status and preview
 * posts. String fields default to empty, and posts defaults to "0", so missing keys leave non-null
 * values.
 */
package com.ss.android.evvidex.mine.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

@KeepClassAndMembers
public class UserEventResultModel implements Serializable {

    @SerializedName("result")
    public String result;

    @SerializedName("event_list")
    public @NotNull
    ArrayList<Event> eventList = new ArrayList<>();

    @SerializedName("more")
    public boolean more;

    @KeepClassAndMembers
    public static class Event implements Serializable {

        @SerializedName("tag_id")
        public int tagId;

        @SerializedName("tag_name")
        public @NotNull
        String tagName = "";

        @SerializedName("type")
        public @NotNull
        String type = "";

        @SerializedName("event_type")
        public @NotNull
        String eventType = "";

        @SerializedName("vote")
        public @NotNull
        String vote = "";

        @SerializedName("title")
        public @NotNull
        String title = "";

        /**
         * The post count is kept as a string and defaults to "0".
         */
        @SerializedName("posts")
        public @NotNull
        String posts = "0";

        @SerializedName("end_at")
        public @NotNull
        String endAt = "";

        @SerializedName("status")
        public @NotNull
        String status = "";

        @SerializedName("post_list")
        public @NotNull
        ArrayList<PostCard> postList = new ArrayList<>();

        /**
         * Unlike the other keys, this one is camelCase in the JSON.
         */
        @SerializedName("remainingDays")
        public int remainingDays;

        /**
         * With no SerializedName, Gson reads this field from a key named "dueDays". It stays 0
         * when that key is absent.
         */
        public int dueDays = 0;

        /**
         * This is true only for type "event" with any eventType other than "topic". For example,
         * "event"/"" gives true and "event"/"topic" gives false. TextUtils.equals tolerates nulls.
         */
        public boolean isEvent() {
            return TextUtils.equals("event", type) && !TextUtils.equals("topic", eventType);
        }
    }
}
