/*
 * A post list response holding a result string, a before_timestamp string, the posts and a
 * separate list of sites.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;
import java.util.List;

public class PicBlogListEntity implements Serializable {
    public String result;
    public String before_timestamp;
    public List<PicBlogItemEntity> posts;
    public List<SiteEntity> sites;
}
