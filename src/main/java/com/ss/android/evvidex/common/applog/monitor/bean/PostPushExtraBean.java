package com.ss.android.evvidex.common.applog.monitor.bean;

/**
 * 图集型推送
 */
public class PostPushExtraBean extends PushExtraBean {

    //图集id
    public String post_id;

}
