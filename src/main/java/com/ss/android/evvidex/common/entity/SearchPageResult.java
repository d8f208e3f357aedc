/*
 * Adds three Gson-filled lists to BaseEntity: tags and events of TagEntity, and author of
 * SiteEntity; each stays null if absent.
 */
package com.ss.android.evvidex.common.entity;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.List;

@KeepClassAndMembers
public class SearchPageResult extends BaseEntity implements Serializable {

    public List<TagEntity> tags;
    public List<TagEntity> events;
    public List<SiteEntity> author;

}
