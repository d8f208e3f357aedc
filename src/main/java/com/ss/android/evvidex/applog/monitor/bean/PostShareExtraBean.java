/*
 * Post share extra; its public type is separate from getType's field.
 */
package com.ss.android.evvidex.applog.monitor.bean;

public class PostShareExtraBean extends ExtraBean {

    public String post_id;
    public String type;


}
