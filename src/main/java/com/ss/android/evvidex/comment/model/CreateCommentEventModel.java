/*
 * Serializable description of a comment to publish. reply_note_id defaults to "0", which
 * hasReplyNoteId treats as no reply.
 */
package com.ss.android.evvidex.comment.model;

import java.io.Serializable;

public class CreateCommentEventModel implements Serializable {


    //Position
    public static final int COMMENT_POSITION_RECOMMEND = 4;
    public static final int COMMENT_POSITION_FOLLOW = 5;


    public String pageType = "post";
    public String contentType = "photo";

    public String content_id;//动态Id或图集ID
    public String reply_note_id = "0";//回复的id
    public String parent_note_id = "0";//父评的id

    public String content;//发布内容
    public boolean isSpeedy = false;//是否快速评论
    public int positionType;
    public String replyAuthorId;
    public String userName;

    /**
     * 回复评论
     */
    public boolean hasReplyNoteId() {
        // True only for a non-empty id other than "0": "0" and "" give false, "123" gives true;
        // reply_note_id must not be null.
        return !(reply_note_id.isEmpty() || reply_note_id.equals("0"));
    }
}
