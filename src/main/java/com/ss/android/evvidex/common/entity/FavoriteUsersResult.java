/*
 * One page of SiteEntity users with a favorites count and a long before_timestamp.
 */
package com.ss.android.evvidex.common.entity;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.List;

@KeepClassAndMembers
public class FavoriteUsersResult extends BaseEntity implements Serializable {
    public long before_timestamp;
    public int favorites;
    public List<SiteEntity> users;
}
