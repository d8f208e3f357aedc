/*
 * Extra payload identifying a user by their id.
 */
package com.ss.android.evvidex.common.applog.monitor.bean;

public class UserIdExtraBean extends ExtraBean {

    public String user_id;
}
