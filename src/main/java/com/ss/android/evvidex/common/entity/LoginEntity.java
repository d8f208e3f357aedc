/*
 * Login response holding login state, new-user flags, mobile binding, a token and profile fields,
 * with name, icon and loginByType defaulting to empty strings.
 */
package com.ss.android.evvidex.common.entity;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

@KeepClassAndMembers
public class LoginEntity extends BaseEntity implements Serializable {

    public boolean isLogin;
    public int isNew;
    public int isNewV2;

    public String identity;
    public String hint;
    public boolean tagmarks = true;
    public boolean hasMobile;
    public String token;
    public String name = "";
    public String icon = "";
    public String loginByType = "";

    /**
     * Returns true only when isNewV2 is 0; isNew is not consulted, and any other value, such as 1,
     * returns false.
     */
    public boolean canSkipToBindPhone() {
        return isNewV2 == 0;
    }
}
