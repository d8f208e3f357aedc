/*
 * Carries the result of a blog detail request: a single PostCard in the post field, on top of
 * whatever BaseEntity provides, and is Serializable as a whole.
 */
package com.ss.android.evvidex.common.model.entity;

import com.ss.android.evvidex.common.entity.BaseEntity;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

@KeepClassAndMembers
public class BlogDetailResult extends BaseEntity implements Serializable {

    public PostCard post;
}
