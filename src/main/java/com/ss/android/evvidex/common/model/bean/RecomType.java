package com.ss.android.evvidex.common.model.bean;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

/**
 * Why a card was recommended: type ("auto", "site", "text", ...), the reason text, the recall
 * source for the logs, and entry, the raw list of RecomEntry items the reason links to.
 */
@KeepClassAndMembers
public class RecomType implements Serializable {
    private String type;
    private String reason;
    private String recall_type;
    private Object entry;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRecallType() {
        return recall_type;
    }

    public Object getEntry() {
        return entry;
    }
}
