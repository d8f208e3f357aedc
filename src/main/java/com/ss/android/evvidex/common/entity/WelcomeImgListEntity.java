package com.ss.android.evvidex.common.entity;

/**
 * A stored start-screen picture as read back from welcome_images, timed (type 1) or not (type 0),
 * with its download state (-1 expired, 0 not yet downloaded, 1 downloaded) and when it was stored.
 */
public class WelcomeImgListEntity {
    public String id;
    public int type;
    public String title;
    public String author_name;
    public String image_url;
    public String start_at;
    public String end_at;
    public int download_state;
    public String evvidex_url;
    public long updateTime;

    public String getVid() {
        return id;
    }
}
