/*
 * Serializable comment record: ids, the author site, reply targets held both as a SiteEntity list
 * and a string array, content, time, like count and flags. Note that anonymous is an int, not a
 * boolean.
 */
package com.ss.android.evvidex.entity.address;

import com.ss.android.evvidex.entity.SiteEntity;

import java.io.Serializable;
import java.util.List;

public class CommentEntity implements Serializable {
    public String note_id;
    public String post_id;
    public SiteEntity author;
    public String type;
    public List<SiteEntity> reply_to;
    public String content;
    public String created_at;
    public int likes;
    public boolean reply;
    public boolean delete;
    public boolean liked;
    public String[] reply_to_array;
    public int anonymous;
}
