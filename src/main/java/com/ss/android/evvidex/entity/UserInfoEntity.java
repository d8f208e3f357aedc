/*
 * Serializable user profile fields: icon, description, name, registration date, homepage and
 * location, plus a name_updated string and a name_update boolean.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;

public class UserInfoEntity implements Serializable{
    public String icon;
    public String description;
    public String name;
    public String user_registered;
    public String user_homepage;
    public String user_location;
    public String name_updated;
    public boolean name_update;
}
