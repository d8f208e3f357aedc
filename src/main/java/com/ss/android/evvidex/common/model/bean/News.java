/*
 * Pairs a user with a post card and the creation time string of that news item.
 */
package com.ss.android.evvidex.common.model.bean;

import com.ss.android.evvidex.common.entity.SiteEntity;

import java.io.Serializable;

public class News implements Serializable {

    public SiteEntity user;
    public PostCard post;
    public String created_at;

}
