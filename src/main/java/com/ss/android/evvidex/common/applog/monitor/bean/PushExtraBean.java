/*
 * Base push extra holding the push type and its integer id, which push subclasses extend.
 */
package com.ss.android.evvidex.common.applog.monitor.bean;

/**
 * 此bean为从push 打开相应页面时,传入到页面的具体数据
 */
public class PushExtraBean extends ExtraBean {

     public String type;

    //推送唯一id
    public int push_id;

}
