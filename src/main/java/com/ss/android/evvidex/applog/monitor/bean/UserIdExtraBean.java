/*
 * Extra payload holding a single user id for an event body.
 */
package com.ss.android.evvidex.applog.monitor.bean;

public class UserIdExtraBean extends ExtraBean {

    public String user_id;

}
