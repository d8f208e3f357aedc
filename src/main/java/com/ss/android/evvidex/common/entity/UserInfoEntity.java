/*
 * Serializable user profile fields, including name, icon, description, homepage, location and the
 * name-update fields.
 */
package com.ss.android.evvidex.common.entity;

import java.io.Serializable;

public class UserInfoEntity implements Serializable {
    public String user_registered;
    public String description;
    public String user_homepage;
    public String user_location;
    public String name_updated;
    public boolean name_update;
    public String name;
    public String icon;
}
