/*
 * Tag record with an id, a name and a cover image id; checked starts as false.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;

public class TagEntity implements Serializable {
    public String tag_id;
    public String tag_name;
    public String cover_img_id;
    public boolean checked = false;
}
