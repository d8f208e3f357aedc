/*
 * Response holding one site and its relationship, where the inner Relationship pairs a target id
 * with an int following flag.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;

public class SitesEntity extends BaseEntity implements Serializable {

    public class Relationship {
        public String to_id;
        public int is_following;
    }

    public SiteEntity site;
    public Relationship relationship;

}
