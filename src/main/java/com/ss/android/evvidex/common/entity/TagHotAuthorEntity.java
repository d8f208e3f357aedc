/*
 * Response body extending BaseEntity that carries authors as SiteEntity items in author_list.
 */
package com.ss.android.evvidex.common.entity;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.List;

@KeepClassAndMembers
public class TagHotAuthorEntity extends BaseEntity implements Serializable {
    public List<SiteEntity> author_list;
}
