/*
 * Entity on top of BaseEntity that carries vid, rate and device_id fields.
 */
package com.ss.android.evvidex.common.applog.monitor.bean;

import com.ss.android.evvidex.common.entity.BaseEntity;

public class RequestEventBean extends BaseEntity {
    public String vid;
    public int rate;
    public String device_id;
}
