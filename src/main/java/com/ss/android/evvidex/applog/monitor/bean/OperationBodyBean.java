/*
 * Operation event body: a mutable holder for rqt_id, ot, position, referer and an ExtraBean, each
 * reached only through its getter and setter.
 */
package com.ss.android.evvidex.applog.monitor.bean;

import java.io.Serializable;

public class OperationBodyBean implements Serializable {

    private String rqt_id;
    private String ot;
    private String position;
    private String referer;
    /**
     * May hold any ExtraBean subclass; the base type field is transient, so serializing this body
     * leaves it out.
     */
    private ExtraBean extra;

    public String getRqt_id() {
        return rqt_id;
    }

    public void setRqt_id(String rqt_id) {
        this.rqt_id = rqt_id;
    }

    public String getOt() {
        return ot;
    }

    public void setOt(String ot) {
        this.ot = ot;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }
}
