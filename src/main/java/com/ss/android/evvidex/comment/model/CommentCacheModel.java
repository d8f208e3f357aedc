/*
 * Pairs two CreateCommentConfig slots, one for a comment and one for a reply.
 */
package com.ss.android.evvidex.comment.model;

public class CommentCacheModel {
    public CreateCommentConfig comment;
    public CreateCommentConfig replyComment;// 缓存回复的数据
}
