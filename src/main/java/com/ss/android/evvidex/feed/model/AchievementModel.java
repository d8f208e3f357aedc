/*
 * Serializable holder pairing a favorites count and a boolean status with one post.
 */
package com.ss.android.evvidex.feed.model;

import com.ss.android.evvidex.common.model.bean.Post;

import java.io.Serializable;

public class AchievementModel implements Serializable {
    public int favorites;
    public boolean status;
    public Post post;
}
