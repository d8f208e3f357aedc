/*
 * Response body extending BaseEntity with a user's site id, name, icon, mobile number and
 * favorites, posts, followers and following counts.
 */
package com.ss.android.evvidex.common.entity;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

@KeepClassAndMembers
public class UserBriefInfoEntity extends BaseEntity implements Serializable {
    public String site_id;
    public int favorites;
    public int posts;
    public int followers;
    public int following;
    public String name;
    public String icon;
    public String mobile_number;
}
