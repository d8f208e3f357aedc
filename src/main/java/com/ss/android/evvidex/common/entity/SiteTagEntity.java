/*
 * Plain Serializable holder of a site's tag; counts such as followers and posts are kept as
 * strings.
 */
package com.ss.android.evvidex.common.entity;

import java.io.Serializable;

public class SiteTagEntity implements Serializable {

    public String site_id;
    public String tag_id;
    public String tag;
    public String type;
    public String followers;
    public String posts;
    public String eqv_followers;

}
