/*
 * Extra payload identifying a tag by its name instead of its id.
 */
package com.ss.android.evvidex.common.applog.monitor.bean;

public class TagNameExtraBean extends ExtraBean {

    public String tag_name;
}
