/*
 * Tag-id extra with its own type, distinct from ExtraBean's private one.
 */
package com.ss.android.evvidex.applog.monitor.bean;

public class TagIdShareExtraBean extends TagIdExtraBean {


    public String type;
}
