/*
 * Extra payload identifying a tag by its id.
 */
package com.ss.android.evvidex.common.applog.monitor.bean;

public class TagIdExtraBean extends ExtraBean {
    public String tag_id;
}
