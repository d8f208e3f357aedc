/*
 * One entry of NewsEntity.favorites: ids and dates as strings, the site, post and post_site
 * objects, and an unread comment count.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;

public class NewEntity implements Serializable {
    public String site_id;
    public String post_id;
    public SiteEntity site;
    public PostEntity post;
    public String user_id;
    public SiteEntity post_site;
    public String created;
    public String unread_comments;
    public String author_id;
}
