/*
 * Item with a type, slug, name, a count kept as a string, and a URL.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;

public class EquipEntity implements Serializable {
    public String type;
    public String slug;
    public String name;
    public String count;
    public String url;

}
