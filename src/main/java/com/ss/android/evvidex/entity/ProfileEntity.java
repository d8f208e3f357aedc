/*
 * Groups a user's info with lists of equipment, site tags and sites kept as groups, on top of the
 * BaseEntity fields.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;
import java.util.List;

public class ProfileEntity extends BaseEntity implements Serializable {
    public UserInfoEntity user;
    public List<EquipEntity> equipList;
    public List<SiteTagEntity> siteTags;
    public List<SiteEntity> groups;
}
