/*
 * Pairs a post's cover image with its id. The id is stored as an int but returned as decimal text:
 * 305 yields "305", and an id never set reads "0".
 */
package com.ss.android.evvidex.common.model.bean;

import com.ss.android.evvidex.common.entity.ImageEntity;

import java.io.Serializable;

public class TagCardImage implements Serializable {

    private int post_id;
    private ImageEntity cover_image;

    public String getPost_id() {
        return String.valueOf(post_id);
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public ImageEntity getCover_image() {
        return cover_image;
    }

    public void setCover_image(ImageEntity cover_image) {
        this.cover_image = cover_image;
    }
}
