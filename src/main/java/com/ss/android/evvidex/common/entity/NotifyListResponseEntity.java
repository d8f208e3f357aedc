/*
 * Page of NotifyEntity items with a before_timestamp string.
 */
package com.ss.android.evvidex.common.entity;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.List;

@KeepClassAndMembers
public class NotifyListResponseEntity extends BaseEntity implements Serializable {

    public String before_timestamp;
    /**
     * Defaults to true, so a response without the key still reads as having further pages.
     */
    public boolean more = true;
    public List<NotifyEntity> notificationList;
}
