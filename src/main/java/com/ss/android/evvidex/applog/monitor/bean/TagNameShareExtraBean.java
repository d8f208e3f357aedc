/*
 * Tag-name extra with its own type, distinct from ExtraBean's private one.
 */
package com.ss.android.evvidex.applog.monitor.bean;

public class TagNameShareExtraBean extends TagNameExtraBean {


    public String type;
}
