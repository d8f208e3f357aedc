/*
 * Response that wraps a single UserInfoEntity on top of the BaseEntity fields.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;

public class UserSettingEntity extends BaseEntity implements Serializable {

    public UserInfoEntity user;

}
