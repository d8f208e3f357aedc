/*
 * Page of SiteEntity sites with visit counts that default to zero; more is a boxed Boolean that
 * stays null when absent, so unboxing it can throw.
 */
package com.ss.android.evvidex.common.entity;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.List;

@KeepClassAndMembers
public class FollowersEntity extends BaseEntity implements Serializable{
    public int visits = 0;

    public int visitors = 0;

    public Boolean more;

    public String before_timestamp;

    public List<SiteEntity> sites;
}
