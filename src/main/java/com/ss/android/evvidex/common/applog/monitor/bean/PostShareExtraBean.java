/*
 * Extra payload for a post share: the share type and the post id.
 */
package com.ss.android.evvidex.common.applog.monitor.bean;

public class PostShareExtraBean extends ExtraBean {
    public String type;
    public String post_id;
}
