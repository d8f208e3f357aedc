/*
 * Extra payload holding a tag id; extended by the share variant.
 */
package com.ss.android.evvidex.applog.monitor.bean;

public class TagIdExtraBean extends ExtraBean {

    public String tag_id;
}
