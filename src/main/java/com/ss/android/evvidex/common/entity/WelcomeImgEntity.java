package com.ss.android.evvidex.common.entity;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

/**
 * A start-screen picture of the "app" list: shown on any day until it expires. Stored as a row
 * of welcome_images with type 0; download_state is kept from the stored row when the list is
 * fetched again.
 */
@KeepClassAndMembers
public class WelcomeImgEntity implements Serializable {
    public String id;
    public String title;
    public String author_name;
    public String image_url;
    public String evvidex_url;
    public Integer download_state;

    /** The picture's id, the key of its row. */
    public String getVid() {
        return id;
    }

    public void setDownload_state(Integer download_state) {
        this.download_state = download_state;
    }
}
