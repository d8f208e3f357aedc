/*
 * Response for a mobile number check: whether the number exists, the matching user, a conflicting
 * user, a title and content, and an integer high-value-account flag.
 */
package com.ss.android.evvidex.common.entity;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

@KeepClassAndMembers
public class CheckMobileStatusEntity extends BaseEntity implements Serializable{


    public boolean isExist;


    public UserBriefInfoEntity user;


    public UserBriefInfoEntity conflict_user;

    public String title;


    public String content;

    public int isHighValueAccount;


}
