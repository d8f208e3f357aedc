/*
 * Response entity that holds the list of selectable tags in tagmarks.
 */
package com.ss.android.evvidex.common.entity;

import java.io.Serializable;
import java.util.List;

public class TagListEntity extends BaseEntity implements Serializable {

    public List<TagSelectEntity> tagmarks;
}
