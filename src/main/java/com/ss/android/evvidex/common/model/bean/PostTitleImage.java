/*
 * Holds a title image url with its original width and height and the size chosen for display.
 */
package com.ss.android.evvidex.common.model.bean;

import java.io.Serializable;

public class PostTitleImage implements Serializable {
    public String url;
    public int width;
    public int height;

    public double showWidth;
    public double showHeight;


}
