/*
 * Monitoring body for one impression: the post, where it was shown, how long, and the request id.
 * Equality and hash use only post_id, position and referer, so two impressions of the same post in
 * the same place are equal even if their durations differ.
 */
package com.ss.android.evvidex.common.applog.monitor.bean;

import java.io.Serializable;

/**
 * 包含私有域，算法定义的监控body
 */
public class ImpressionBodyBean implements Serializable {

    public String post_id;
    public String position;
    public String referer;
    public long max_duration = 0;
    public long duration = 0;
    public ExtraBean extra;

    public String rqt_id;


    @Override
    public boolean equals(Object obj) {
        // Returns false for null or for any other type.
        if(!(obj instanceof ImpressionBodyBean)){
            return false;
        }
        ImpressionBodyBean bodyBean = (ImpressionBodyBean)obj;
        if(this.post_id.equals(bodyBean.post_id) && this.position.equals(bodyBean.position)
                && this.referer.equals(bodyBean.referer)){
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, with 0 for a null field, so equal bodies share a
        // hash.
        int result = post_id != null ? post_id.hashCode() : 0;
        result = 31 * result + (position != null ? position.hashCode() : 0);
        result = 31 * result + (referer != null ? referer.hashCode() : 0);
        return result;
    }
}
