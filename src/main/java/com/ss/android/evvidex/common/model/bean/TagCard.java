/*
 * Extends the tag model into a recommendation card, adding a recommendation type, a reason string,
 * subscription state and preview images of posts under the tag. mItemList holds those previews
 * split into display rows, and subscribed stays false until set.
 */
package com.ss.android.evvidex.common.model.bean;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.List;

@KeepClassAndMembers
public class TagCard extends Tag implements Serializable {
    private RecomType recom_type;
    private String reason;
    /**
     * May be null until set; the getter returns this same list rather than a copy.
     */
    private List<TagCardImage> post_list;
    private boolean subscribed = false;

    public List<List<TagCardImage>> mItemList;//每行Item(绑定了view)

    public RecomType getRecom_type() {
        return recom_type;
    }

    public void setRecom_type(RecomType recom_type) {
        this.recom_type = recom_type;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<TagCardImage> getPost_list() {
        return post_list;
    }

    public void setPost_list(List<TagCardImage> post_list) {
        this.post_list = post_list;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
