/*
 * Push extra for a push that points at a tag by its id.
 */
package com.ss.android.evvidex.common.applog.monitor.bean;

public class TagIdPushExtraBean extends PushExtraBean {

    public String tag_id;
}
