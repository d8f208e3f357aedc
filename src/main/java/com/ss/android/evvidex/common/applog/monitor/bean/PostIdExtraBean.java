/*
 * Extra payload identifying a single post by its id.
 */
package com.ss.android.evvidex.common.applog.monitor.bean;

public class PostIdExtraBean extends ExtraBean {
    public String post_id;
}
