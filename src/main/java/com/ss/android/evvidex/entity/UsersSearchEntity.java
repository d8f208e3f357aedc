/*
 * User search response whose data field holds a list of SiteEntity records.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;
import java.util.List;

public class UsersSearchEntity extends BaseEntity implements Serializable {
    public List<SiteEntity> data;
}
