/*
 * Response with a list of HotUserEntity authors and a hot_day string alongside BaseEntity's code
 * and message.
 */
package com.ss.android.evvidex.common.entity;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.List;

@KeepClassAndMembers
public class HotUserListEntity extends BaseEntity implements Serializable {
    public List<HotUserEntity> author_list;
    public String hot_day;
}
