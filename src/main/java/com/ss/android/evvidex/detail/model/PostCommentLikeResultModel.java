/*
 * Gson model of a comment-like response; it holds only the likes count, which stays 0 when the key
 * is absent.
 */
package com.ss.android.evvidex.detail.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

@KeepClassAndMembers
public class PostCommentLikeResultModel implements Serializable {

    @SerializedName("likes")
    public int likes;
}
