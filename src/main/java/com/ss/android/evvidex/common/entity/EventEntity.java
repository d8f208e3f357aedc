/*
 * Deprecated serializable event record whose fields follow snake_case response keys. Most values
 * are kept as strings, including counts and the end time, while the tag id, tag name and images
 * sit alongside them.
 */
package com.ss.android.evvidex.common.entity;

import java.io.Serializable;

@Deprecated
public class EventEntity implements Serializable {

    public String participants;
    public String new_posts;
    public String status;
    public String tag_id;
    public String description;
    public String url;
    public SiteEntity owner_site;
    public String event_type;
    public String end_at;
    public String prize_description;
    public String app_url;
    public String posts;
    public String title;
    public Boolean app_banner;
    public int remainingDays;
    public String tag_name;
    public String[] images;
}
