package com.ss.android.evvidex.common.entity;

/**
 * One search the user made: the text (the key, with its search scope in front, see
 * SearchHistoryDbManager.textToKey), when, and by whom.
 */
public class SearchHistory {
    private String text;
    private long time;
    private String uid;

    public SearchHistory(String text, long time, String uid) {
        this.text = text;
        this.time = time;
        this.uid = uid;
    }

    public SearchHistory() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
