/*
 * Describes one comment or reply being composed: the ids it targets, its text and counters, and an
 * optional reply user, post, video and image. fakeCommentModel turns these values plus the
 * logged-in account into a placeholder CommentModel kept in fakeItem. The static methods keep one
 * Gson JSON draft per logged-in user in the cache directory. Save, read and clear each run on
 * AsyncTask's thread pool while holding the class lock, so their file accesses never overlap.
 */
package com.ss.android.evvidex.comment.model;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.entity.PhotoUpImageItem;
import com.ss.android.evvidex.common.model.UserModel;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.bean.VideoCard;
import com.ss.android.evvidex.common.util.DateTimeUtils;
import com.ss.android.evvidex.common.util.FileUtil;
import com.ss.android.evvidex.common.util.glide.StorageUtils;
import com.ss.android.evvidex.detail.model.CommentModel;
import com.ss.android.evvidex.main.model.Image;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import platform.nanoinject.NanoInject;

import rx.functions.Action1;

public class CreateCommentConfig implements Serializable {
    /**
     * Name of the cache subdirectory that holds one draft file per user id.
     */
    public static final String DRAFT_DIR_NAME = "comment_draft";
    /**
     * noteId given to the placeholder built by fakeCommentModel.
     */
    public static final String FAKE_COMMENT_ID = "-1";

    public String content_id;//内容id
    public String reply_note_id = "0"; //回复评论的id（顶级评论此为0）
    public String parent_note_id = "0";//回复评论的父id（顶级评论此为0）
    public String replyAuthorId;//评论被回复人的用户的id
    public String userName;//评论用户名字
    public String content; //评论内容
    public boolean isSpeedy = false;//是否极速入口
    public int faceCount = 0; //表情的次数
    public int atCount = 0;

    @Nullable
    @Expose
    public UserModel replyToUser = null;

    @Nullable
    @Expose
    public PostCard post = null;

    @Nullable
    @Expose
    public VideoCard video = null;

    @Nullable
    public PhotoUpImageItem image = null;

    public String uploadImageId = "";//图片id
    public String rqtId = "";
    public String enterFrom = "";
    public String currentPage = "";
    @Nullable
    @Expose
    public CommentModel fakeItem = null;
    public boolean appendedFake = false;

    /**
     * True only for a real id: for example "123" gives true, while the default "0" or an empty
     * string gives false; hasParent applies the same test to parent_note_id.
     */
    public boolean hasReplyNoteId() {
        return !reply_note_id.isEmpty() && !reply_note_id.equals("0");
    }

    public boolean hasParent() {
        return !parent_note_id.isEmpty() && !parent_note_id.equals("0");
    }

    public CreateCommentConfig() {

    }

    /**
     * Builds a placeholder CommentModel from this config and the logged-in account and stores it
     * in fakeItem; it starts with no likes or sub-notes, noteId FAKE_COMMENT_ID and a fakeId taken
     * from the current time in milliseconds.
     */
    public void fakeCommentModel() {
        CommentModel commentModel = new CommentModel();
        commentModel.fakeId = System.currentTimeMillis();
        commentModel.noteId = FAKE_COMMENT_ID;
        commentModel.content = content;
        commentModel.delete = true;
        commentModel.createdAt = DateTimeUtils.defaultFormatPretty(new Date(System.currentTimeMillis()));
        try {
            // The default "0" parses to 0; a non-numeric id is logged and skipped, leaving
            // replyToNoteId at its default.
            commentModel.replyToNoteId = Integer.parseInt(reply_note_id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        AccountManager accountManager = AccountManager.instance();
        commentModel.authorId = accountManager.getUserId();
        UserModel userModel = new UserModel();
        try {
            // Same pattern: a user id that isn't an integer leaves siteId unset.
            userModel.siteId = Integer.parseInt(commentModel.authorId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        userModel.name = accountManager.getUserName();
        userModel.icon = accountManager.getIcon();
        commentModel.author = userModel;
        commentModel.liked = false;
        commentModel.likes = 0;
        commentModel.subNotesCount = 0;
        commentModel.parentNoteId = parent_note_id;
        // Creates the list only if the new CommentModel didn't already provide one, so the reply
        // target can be appended below.
        if (commentModel.replyTo == null) {
            commentModel.replyTo = new ArrayList<UserModel>();
        }
        if (replyToUser != null) {
            commentModel.replyTo.add(replyToUser);
        }
        commentModel.images = new ArrayList<Image>();
        if (image != null) {
            commentModel.images.add(new Image().fromPhotoUpItem(image));
        }
        fakeItem = commentModel;
    }

    @Nullable
    private static File getDraftFile() {
        if (AccountManager.instance().isLogin()) {
            File dir = new File(StorageUtils.getCacheDirectory(EvviDexApplication.instance()), DRAFT_DIR_NAME);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    return null;
                }
            }
            return new File(dir, AccountManager.instance().getUserId());
        }
        return null;
    }

    public static void clearDraft() {
        final File file = getDraftFile();
        if (file != null) {
            // Deletion runs off the caller's thread under the class lock, the same lock saveDraft
            // and readDraft take, so it can't overlap a write or read of the file.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                synchronized (CreateCommentConfig.class) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
            });
        }

    }

    public static void saveDraft(CreateCommentConfig config) {
        final File file = getDraftFile();
        if (file != null) {

            // The config is serialized when the task runs, not at call time, so changes made to
            // the same object before then end up in the draft.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                synchronized (CreateCommentConfig.class) {
                    try {
                        Gson gson = NanoInject.instance().get(Gson.class);
                        String json = gson.toJson(config);
                        FileUtil.writeFile(file, json);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Delivers the stored draft through result, or null when there is no file, it is empty, or
     * reading or parsing throws; the callback runs on a pool thread, except when there is no draft
     * file path, where it runs at once on the caller's thread.
     */
    public static void readDraft(Action1<CreateCommentConfig> result) {
        final File file = getDraftFile();
        if (file != null) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                synchronized (CreateCommentConfig.class) {
                    try {
                        if (file.exists()) {
                            Gson gson = NanoInject.instance().get(Gson.class);
                            String json = FileUtil.readFile(file.getAbsolutePath());
                            if (!TextUtils.isEmpty(json)) {
                                result.call(gson.fromJson(json, CreateCommentConfig.class));
                            } else {
                                result.call(null);
                            }
                        } else {
                            result.call(null);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        result.call(null);
                    }
                }
            });
        } else {
            result.call(null);
        }
    }
}
