package com.ss.android.evvidex.account.model;

import com.ss.android.evvidex.common.entity.TagEntity;

public class TagSelectModel extends TagEntity {

    /**
     * Selection state kept alongside the tag. It is false until set.
     */
    public boolean checked;

    public String cover_img_id;
}
