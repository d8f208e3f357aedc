/*
 * Extra payload holding a single post id for an event body.
 */
package com.ss.android.evvidex.applog.monitor.bean;

public class PostIdExtraBean extends ExtraBean {

    public String post_id;

}
