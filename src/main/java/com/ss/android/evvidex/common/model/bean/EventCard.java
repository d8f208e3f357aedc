package com.ss.android.evvidex.common.model.bean;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

/**
 * An Event plus its recom_type, which is reached only through the getter and setter.
 */
@KeepClassAndMembers
public class EventCard extends Event implements Serializable {

    private RecomType recom_type;

    public RecomType getRecom_type() {
        return recom_type;
    }

    public void setRecom_type(RecomType recom_type) {
        this.recom_type = recom_type;
    }

    /** Any event_type other than "topic" is an event (as in the other event models). */
    public boolean isEventType() {
        return !"topic".equals(getEvent_type());
    }
}
