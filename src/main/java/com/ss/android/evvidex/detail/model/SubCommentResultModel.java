/*
 * Gson model of one page of replies under a comment: the parent comment, the reply list and paging
 * fields. Here sub_notes_count arrives as a string defaulting to empty, while CommentModel reads
 * the same key as an int.
 */
package com.ss.android.evvidex.detail.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@KeepClassAndMembers
public class SubCommentResultModel implements Serializable {


    @SerializedName("more")
    public boolean more;
    @SerializedName("before_timestamp")
    public int beforeTimestamp;

    @SerializedName("sub_notes_count")
    @NotNull
    public String subNotesCount = "";
    @SerializedName("parent_note")
    @Nullable
    public CommentModel parentNote = null;
    @SerializedName("commentlist")
    @NotNull
    public ArrayList<CommentModel> commentList = new ArrayList<>();
}
