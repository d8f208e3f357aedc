/*
 * Extra payload for a user share: the share type plus the user id.
 */
package com.ss.android.evvidex.common.applog.monitor.bean;

public class UserShareExtraBean extends ExtraBean {

    public String type;
    public String user_id;
}
