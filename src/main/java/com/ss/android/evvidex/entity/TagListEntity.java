/*
 * Response that carries the tagmarks list of TagEntity items on top of BaseEntity.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;
import java.util.List;

public class TagListEntity extends BaseEntity implements Serializable {
    public List<TagEntity> tagmarks;
}
