/*
 * Holds one comment's data in public fields: text, like count and liked state, reply flags,
 * creation time, post and note IDs, and the author and reply targets as SiteEntity values.
 */
package com.ss.android.evvidex.common.entity.address;

import com.ss.android.evvidex.common.entity.SiteEntity;

import java.io.Serializable;
import java.util.List;

public class CommentEntity implements Serializable {
    public boolean delete;
    public String note_id;
    public String content;
    public boolean liked;
    public boolean reply;
    public String created_at;
    public String type;
    public String post_id;
    public String[] reply_to_array;
    public List<SiteEntity> reply_to; //回复的人
    public SiteEntity author;

    public int likes;
    public int anonymous;

}
