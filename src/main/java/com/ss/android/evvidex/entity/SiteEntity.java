/*
 * Serializable site record whose icon is read through a getter that moves plain http links to
 * https.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;

public class SiteEntity implements Serializable {
    public String site_id;
    private String icon;
    public String name;
    public String type;
    public String description;
    public String followers;
    public String domain;
    public boolean is_following;
    public String url;
    public String following = "0";
    public String getIcon() {
        if (icon != null && icon.startsWith("http:")){
            icon = icon.replace("http://","https://");
        }
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
