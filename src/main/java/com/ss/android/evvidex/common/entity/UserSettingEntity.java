/*
 * Response body wrapping a UserInfoEntity in the user field.
 */
package com.ss.android.evvidex.common.entity;

import java.io.Serializable;

public class UserSettingEntity extends BaseEntity implements Serializable {

    public UserInfoEntity user;

}
