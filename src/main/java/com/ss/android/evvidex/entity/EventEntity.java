/*
 * Event record deserialized mostly as strings, including counts such as posts and participants.
 * images is an array, owner_site is a nested site, app_banner is a nullable Boolean, and
 * remainingDays is the only int.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;

/**
 * @类名: EventEntity
 * @描述: TODO(活动列表实体)
 */
public class EventEntity implements Serializable {

    public String new_posts;

    public String app_url;

    public String url;

    public String status;

    public String description;

    public String title;

    public String prize_description;

    public String[] images;

    public String tag_id;

    public String posts;

    public SiteEntity owner_site;

    public String participants;

    public String end_at;

    public String tag_name;

    public Boolean app_banner;

    public int remainingDays;
}
