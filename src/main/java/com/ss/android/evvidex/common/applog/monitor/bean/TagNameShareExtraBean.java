/*
 * Tag-name extra that adds a type field for share events.
 */
package com.ss.android.evvidex.common.applog.monitor.bean;

/**
 * 标签分享   type 为分享渠道
 */
public class TagNameShareExtraBean extends TagNameExtraBean {

     public String type;
}
