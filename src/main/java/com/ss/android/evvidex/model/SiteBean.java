/*
 * Plain serializable holder of a site's fields; followers is kept as text, not a number.
 */
package com.ss.android.evvidex.model;

import java.io.Serializable;

public class SiteBean implements Serializable {
    public String domain;
    public String followers;
    public String icon;
    public String name;
    public String site_id;
    public String type;
    public String url;
}
