/*
 * Plain serializable site record; every field is a String, even followers, and each starts null.
 */
package com.ss.android.evvidex.common.model;

import java.io.Serializable;

public class SiteBean implements Serializable {

    public String site_id;
    public String type;
    public String name;
    public String icon;
    public String url;
    public String domain;
    public String followers;
}
