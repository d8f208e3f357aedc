/*
 * User share extra; its public type is separate from getType's field.
 */
package com.ss.android.evvidex.applog.monitor.bean;

public class UserShareExtraBean extends ExtraBean {

    public String type;
    public String user_id;
}
