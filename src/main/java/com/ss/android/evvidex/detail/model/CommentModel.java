/*
 * Gson model of a single comment, which can be a reply through parentNoteId and can nest replies
 * in subNotes. A locally created comment is marked fake by the noteId "-1" and told apart from
 * other fakes by fakeId. overrideFake copies another model's fields into the same object and
 * clears fakeId. equals compares fakes by fakeId and real comments by noteId, so list lookups work
 * for both kinds.
 */
package com.ss.android.evvidex.detail.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.model.UserModel;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;
import com.ss.android.evvidex.main.model.Image;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@KeepClassAndMembers
public class CommentModel implements Serializable {

    @SerializedName("note_id")
    @NotNull
    public String noteId = "";
    @SerializedName("note_type")
    public String noteType = "common";
    @SerializedName("sort_weight")
    public int sortWeight = -1;
    @SerializedName("likes")
    public int likes;
    @SerializedName("liked")
    public boolean liked;
    @SerializedName("anonymous")
    public int anonymous;
    @SerializedName("author_liked")
    public boolean authorLiked = false;
    @SerializedName("type")
    @NotNull
    public String type = "";
    @SerializedName("content")
    @NotNull
    public String content = "";
    @SerializedName("created_at")
    @NotNull
    public String createdAt = "";
    @SerializedName("delete")
    public boolean delete = false;
    @SerializedName("reply")
    public boolean reply;
    @SerializedName("reply_to_note_id")
    public long replyToNoteId;
    @SerializedName("sub_notes_count")
    public int subNotesCount;
    @SerializedName("author_id")
    @NotNull
    public String authorId = "";
    @SerializedName("sub_notes")
    @NotNull
    public ArrayList<CommentModel> subNotes = new ArrayList<>();
    @SerializedName("last_replied")
    @Nullable
    public UserModel lastReplied = null;
    /**
     * Defaults to "0", which hasParent treats as having no parent.
     */
    @SerializedName("parent_note_id")
    @NotNull
    public String parentNoteId = "0";

    @SerializedName("reply_to_array")
    @NotNull
    public ArrayList<String> replyToArray = new ArrayList<>();
    @SerializedName("reply_to")
    @Nullable
    public ArrayList<UserModel> replyTo = new ArrayList<>();

    @NotNull
    public ArrayList<Image> images = new ArrayList<>();

    /**
     * True only when parentNoteId is neither empty nor "0", so "0" gives false and "123" gives
     * true.
     */
    public boolean hasParent() {
        return TextUtils.isEmpty(parentNoteId) || TextUtils.equals("0", parentNoteId)? false : true;
    }

    @SerializedName("author")
    @Nullable
    public UserModel author = null;                         // 评论作者

    /**
     * Local identifier that equals reads only while noteId is "-1"; overrideFake resets it to 0.
     */
    public long fakeId = 0;
    public boolean justPostByUser = false;

    // noteId 为 "-1" 时视为本地假评论
    public boolean isFake() {
        return TextUtils.equals(noteId, "-1");
    }

    /**
     * Copies model's fields into this instance so the object itself stays in place. sortWeight,
     * noteType, authorLiked and replyToArray are not copied. List and user fields are assigned by
     * reference. A null model leaves this unchanged.
     */
    public void overrideFake(CommentModel model) {
        if (model == null) {
            return;
        }
        this.noteId = model.noteId;
        this.type = model.type;
        this.content = model.content;
        this.createdAt = model.createdAt;
        this.delete = model.delete;
        this.reply = model.reply;
        this.replyToNoteId = model.replyToNoteId;
        this.authorId = model.authorId;
        this.anonymous = model.anonymous;
        this.liked = model.liked;
        this.likes = model.likes;
        this.subNotes = model.subNotes;
        this.subNotesCount = model.subNotesCount;
        this.lastReplied = model.lastReplied;
        this.parentNoteId = model.parentNoteId;
        this.replyTo = model.replyTo;
        this.images = model.images;
        this.author = model.author;
        this.justPostByUser = model.justPostByUser;
        // Cleared because noteId now comes from model, so isFake turns false unless model's noteId
        // is also "-1".
        this.fakeId = 0;
    }

    @Override
    public boolean equals(@androidx.annotation.Nullable Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof CommentModel)) {
            return false;
        }
        CommentModel model = (CommentModel) o;
        // Two fakes are equal only with the same fakeId, two real comments only with the same
        // noteId, and a fake never equals a real one; for example, two fakes that both have fakeId
        // 0 are equal.
        return isFake() && model.isFake() && fakeId == model.fakeId
                || !isFake() && !model.isFake() && TextUtils.equals(noteId, model.noteId);
    }
}
