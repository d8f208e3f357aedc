/*
 * Follower list response, extending BaseEntity, with a before_timestamp string and the follower
 * sites as SiteEntity records.
 */
package com.ss.android.evvidex.entity.address;

import com.ss.android.evvidex.entity.BaseEntity;
import com.ss.android.evvidex.entity.SiteEntity;

import java.io.Serializable;
import java.util.List;

public class FollowersEntity extends BaseEntity implements Serializable {
    public String before_timestamp;
    public List<SiteEntity> sites;
}
