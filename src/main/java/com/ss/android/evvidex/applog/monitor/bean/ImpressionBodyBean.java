/*
 * Impression event body holding rqt_id, position, referer, post_id, two duration counters and an
 * optional ExtraBean.
 */
package com.ss.android.evvidex.applog.monitor.bean;

import java.io.Serializable;

public class ImpressionBodyBean implements Serializable {
    public String rqt_id;
    public String position;
    public String referer;
    public String post_id;
    public long max_duration = 0;
    public long duration = 0;

    public ExtraBean extra;

    /**
     * Equality uses only post_id, position and referer, so two beans with different durations are
     * equal; a null in any of those three on this object throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (o instanceof ImpressionBodyBean) {
            ImpressionBodyBean bean = (ImpressionBodyBean) o;
            isEqual = post_id.equals(bean.post_id)
                    &&position.equals(bean.position)
                    &&referer.equals(bean.referer);
        }else {
            isEqual = false;
        }

        return isEqual;
    }
}
