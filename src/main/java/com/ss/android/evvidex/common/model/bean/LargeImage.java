/*
 * Tracks a large image's vertical range, output name, size and whether it has been downloaded.
 */
package com.ss.android.evvidex.common.model.bean;

public class LargeImage {
    public String name;
    public int startY = 0;
    public int endY = 0;
    public String outImageName;
    public boolean downloaded = false;
    public int width = 0;
    public int height = 0;
}
