/*
 * Response to a blog edit, carrying a redirect string and the resulting PostCard on top of
 * BaseEntity's fields.
 */
package com.ss.android.evvidex.common.entity;

import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

@KeepClassAndMembers
public class EditBlogResultEntity extends BaseEntity implements Serializable {
    public String redirect;
    public PostCard post;

}
