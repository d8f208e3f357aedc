/*
 * Serializable record linking a tag to a site, with counts such as posts and followers kept as
 * strings.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;

public class SiteTagEntity implements Serializable {
    public String site_id;
    public String tag_id;
    public String eqv_followers;
    public String tag;
    public String posts;
    public String followers;
    public String type;
}
