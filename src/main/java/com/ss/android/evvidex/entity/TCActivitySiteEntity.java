/*
 * Small serializable site reference holding only a site id and a name.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;

public class TCActivitySiteEntity implements Serializable {
    public String siteid;
    public String name;

}
