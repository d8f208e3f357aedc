/*
 * Extra payload holding a tag name; extended by the share variant.
 */
package com.ss.android.evvidex.applog.monitor.bean;

public class TagNameExtraBean extends ExtraBean {

    public String tag_name;
}
