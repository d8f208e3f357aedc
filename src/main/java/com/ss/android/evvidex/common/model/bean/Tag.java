package com.ss.android.evvidex.common.model.bean;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

/**
 * A tag (or an event, which is a tag with more) as the server sends it: id, name, type, page url
 * and how many posts and participants it has.
 */
@KeepClassAndMembers
public class Tag implements Serializable {
    private String tag_id;
    private String tag_name;
    private String type;
    private String url;
    private int posts;
    private int participants;

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getPosts() {
        return posts;
    }

    public int getParticipants() {
        return participants;
    }
}
