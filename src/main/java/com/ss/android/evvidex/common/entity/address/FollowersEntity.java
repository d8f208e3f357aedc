/*
 * Extends BaseEntity with a list of SiteEntity values and a before_timestamp string, and
 * implements Serializable.
 */
package com.ss.android.evvidex.common.entity.address;

import com.ss.android.evvidex.common.entity.BaseEntity;
import com.ss.android.evvidex.common.entity.SiteEntity;

import java.io.Serializable;
import java.util.List;

public class FollowersEntity extends BaseEntity implements Serializable {
    public String before_timestamp;
    public List<SiteEntity> sites;
}
