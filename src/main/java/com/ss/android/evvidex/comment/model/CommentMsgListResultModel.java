/*
 * Gson-mapped response holding a list of CommentMsgModel entries together with the
 * before_timestamp, before_id and more values returned beside it.
 */
package com.ss.android.evvidex.comment.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;
import com.ss.android.evvidex.dynamic.model.CommentMsgModel;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

@KeepClassAndMembers
public class CommentMsgListResultModel {
    /**
     * Starts as an empty list, so it stays non-null when the key is absent.
     */
    @NotNull
    @SerializedName("comment_list")
    public ArrayList<CommentMsgModel> commentList = new ArrayList<>();

    @SerializedName("before_timestamp")
    public int beforeTimestamp;

    @SerializedName("before_id")
    public String beforeId;

    @SerializedName("more")
    public boolean more;

}
