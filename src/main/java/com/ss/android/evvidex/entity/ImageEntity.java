/*
 * Image metadata: user and image ids, title, description, excerpt text, and integer width and
 * height.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;

/**
 * 
 * 图片附属实体信息
 */
public class ImageEntity implements Serializable {

    public String description;

    public String user_id;

    public String img_id;

    public String title;

    public int width;

    public int height;

    public String excerpt;
}
