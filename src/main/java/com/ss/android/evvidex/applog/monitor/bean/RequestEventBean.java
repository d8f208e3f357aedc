/*
 * App-config response; on SUCCESS EventMethodHelper stores device_id, vid and rate.
 */
package com.ss.android.evvidex.applog.monitor.bean;

import com.ss.android.evvidex.entity.BaseEntity;

public class RequestEventBean extends BaseEntity {

    public String vid;
    public String device_id;
    public int rate;
}
