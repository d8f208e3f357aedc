package com.ss.android.evvidex.common.model.bean;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

/**
 * An event (a contest tag): its cover image url, the prize text and its kind (event_type).
 */
@KeepClassAndMembers
public class Event extends Tag implements Serializable {
    private String images;
    private String event_type;
    public String prize_desc;

    public String getImages() {
        return images;
    }

    public String getEvent_type() {
        return event_type;
    }
}
