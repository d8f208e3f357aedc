/*
 * Pairs a SiteEntity with a Relationship whose is_following is an int, on top of the fields of
 * BaseEntity.
 */
package com.ss.android.evvidex.common.entity;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

@KeepClassAndMembers
public class SitesEntity extends BaseEntity implements Serializable {

    public SiteEntity site;

    public Relationship relationship;

    @KeepClassAndMembers
    public class Relationship {
        public String to_id;
        public int is_following;   //是否关注
    }

}
