/*
 * Gson model of one page of comments: serialized names map JSON keys to fields, and commentList
 * and baseUrl start non-null so a missing key leaves an empty list or string.
 */
package com.ss.android.evvidex.detail.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

@KeepClassAndMembers
public class CommentListResultModel implements Serializable {
    @SerializedName("more")
    public boolean more;
    @SerializedName("before_timestamp")
    public int beforeTimestamp;

    @SerializedName("commentlist")
    @NotNull
    public ArrayList<CommentModel> commentList = new ArrayList<>();
    @SerializedName("comments")
    public int comments;
    @SerializedName("baseUrl")
    @NotNull
    public String baseUrl = "";
}
