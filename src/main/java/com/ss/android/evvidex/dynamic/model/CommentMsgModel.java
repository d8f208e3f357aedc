/*
 * Deserialized with Gson into one comment message: field names follow the JSON keys in each
 * SerializedName. It carries the sender as a UserModel, the text, its timestamp, a message type,
 * an optional reply target, a linked FeedCard and a title. Fields marked NotNull start non-null,
 * and those defaults stand when a key is absent from the JSON.
 */
package com.ss.android.evvidex.dynamic.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.model.UserModel;
import com.ss.android.evvidex.common.model.bean.FeedCard;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@KeepClassAndMembers
public class CommentMsgModel {

    /**
     * Values that messageType can take; messageType itself has no default and is null if the JSON
     * omits it.
     */
    public static final String MESSAGE_TYPE_RECEIVE = "receive";
    public static final String MESSAGE_TYPE_MENTION = "mention";
    public static final String MESSAGE_TYPE_SEND = "send";

    /**
     * Defaults to "0" rather than empty, unlike the other string ids.
     */
    @SerializedName("parent_note_id")
    @NotNull
    public String parentNoteId = "0";

    @SerializedName("note_id")
    @NotNull
    public String noteId = "";

    @SerializedName("user")
    @Nullable
    public UserModel user = null;

    @SerializedName("content")
    @NotNull
    public String content = "";

    @SerializedName("message_type")
    public String messageType;

    @SerializedName("created_at")
    @NotNull
    public String createdAt = "";

    @SerializedName("reply_to")
    public String replyTo;

    @SerializedName("work")
    public FeedCard feedCard;

    @SerializedName("title")
    public String title;
}
