/*
 * One comment record with every scalar field kept as a string. It also holds the site, post and
 * post_site objects it relates to, and instances are listed by CommentsSelfEntity.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;

public class CommentSelfEntity implements Serializable {
    public String site_id;
    public String post_id;
    public String author_id;
    public String related_note_id;
    public String anonymous;
    public String flags;
    public String status_flags;
    public String read;
    public String type;
    public String image_id;
    public String reply_to;
    public String old_post_id;
    public String content;
    public String deleted_by;
    public String created;
    public String likes;
    public String note_id;
    public SiteEntity site;
    public PostEntity post;
    public SiteEntity post_site;
}
