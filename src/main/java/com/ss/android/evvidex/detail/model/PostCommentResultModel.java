/*
 * Gson model of a post-comment response: the created comment, which is null when absent, and a
 * point value defaulting to 0.
 */
package com.ss.android.evvidex.detail.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

@KeepClassAndMembers
public class PostCommentResultModel implements Serializable {
    @SerializedName("comment")
    @Nullable
    public CommentModel comment = null;
    @SerializedName("point")
    public int point = 0;
}
