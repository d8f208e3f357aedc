/*
 * Marks a link over the text range from start to end.
 */
package com.ss.android.evvidex.common.model.bean;

public class RecomEntryPositon {
    public int start;
    public int end;
    public String link;
}
