/*
 * One activity item: its type and creation time, a post and a site, plus a site list and an array
 * of site ids.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;
import java.util.List;

public class TCActivityEntity implements Serializable {
    public String type;
    public PostEntity post;
    public SiteEntity site;
    public List<TCActivitySiteEntity> sitelist;
    public String[] site_id_array;
    public String created_at;
}
