package com.ss.android.evvidex.common.entity;

/**
 * One search in the course pages: the text (the key), who searched and when.
 */
public class CourseSearchHistory {
    private String text;
    private String uid;
    private long time;

    public CourseSearchHistory(String text, String uid, long time) {
        this.text = text;
        this.uid = uid;
        this.time = time;
    }

    public CourseSearchHistory() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
