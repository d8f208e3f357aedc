/*
 * Tag entity extended with a cover image id and a selection flag.
 */
package com.ss.android.evvidex.common.entity;

public class TagSelectEntity extends TagEntity {
    public String cover_img_id;

    public boolean checked;
}
