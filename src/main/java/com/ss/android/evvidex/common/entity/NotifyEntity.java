/*
 * One notification record with content, date, id, read state, type and a ReferenceEntity.
 */
package com.ss.android.evvidex.common.entity;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

@KeepClassAndMembers
public class NotifyEntity implements Serializable {
    public String content;//通知内容
    public String date;
    public String id;
    public boolean read;
    public String type;
    public ReferenceEntity reference;

}
