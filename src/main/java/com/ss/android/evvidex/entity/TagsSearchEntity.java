/*
 * Tag search response whose data field holds a list of TagEntity records.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;
import java.util.List;

public class TagsSearchEntity extends BaseEntity implements Serializable {
    public List<TagEntity> data;
}
