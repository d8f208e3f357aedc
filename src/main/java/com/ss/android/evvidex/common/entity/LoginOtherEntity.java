/*
 * Response for a login through another service, with the same token, new-user and mobile fields as
 * LoginEntity. DataEntity separately describes an account on that service, with its icon, name,
 * service uid and service name.
 */
package com.ss.android.evvidex.common.entity;

import androidx.annotation.NonNull;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

@KeepClassAndMembers
public class LoginOtherEntity extends BaseEntity implements Serializable {

    public String token;

    public int isNew;
    public int isNewV2;

    public String identity;
    public boolean hasMobile;

    public String name;
    public String icon;

    public String loginByType = "";

    /**
     * Same rule as in LoginEntity: true only when isNewV2 equals 0.
     */
    public boolean canSkipToBindPhone() {
        return isNewV2 == 0;
    }

    @KeepClassAndMembers
    public static class DataEntity implements Serializable {
        public String icon;
        public String name;
        public String service_uid;
        public String service_name;
    }

    @NonNull
    @Override
    public String toString() {
        // Debug text covers hasMobile, isNewV2 and name only and leaves out the token.
        return "LoginOtherEntity.hasMobile:" + hasMobile + ",isNewV2:" + isNewV2 + ",name:" + name;
    }
}
