/*
 * Search response carrying a list of TagSearchEntity results in data.
 */
package com.ss.android.evvidex.common.entity;

import java.io.Serializable;
import java.util.List;

public class TagsSearchEntity extends BaseEntity implements Serializable {
    public List<TagSearchEntity> data;
}
