/*
 * Plain serializable record of one post: ids, type, links, text, publish time, comment and
 * favorite counts, tags as arrays, images and update and delete flags.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;
import java.util.List;

public class PostEntity implements Serializable {
    public String post_id;
    public String site_id;
    public String author_id;
    public String type;
    public String url;
    public String app_url;
    public String title;
    public String excerpt;
    public String content;
    public String published_at;
    public int comments;
    public int favorites;
    public boolean is_favorite;
    public int image_count;
    public String[] tags;
    public String[] event_tags;
    public List<ImageEntity> images;
    public boolean update;
    public boolean delete;
    /**
     * Starts as an empty string rather than null, so it is non-null until something assigns it.
     */
    public String rqt_id = "";
    public long statTime;
}
