/*
 * Tag-id extra with an added type field, for share events on a tag.
 */
package com.ss.android.evvidex.common.applog.monitor.bean;

public class TagIdShareExtraBean extends TagIdExtraBean {

     public String type;
}
