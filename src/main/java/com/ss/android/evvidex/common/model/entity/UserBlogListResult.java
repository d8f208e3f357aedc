/*
 * Holds a page of a user's PostCard items, an int paging timestamp, a more flag, and a nested list
 * of post lists, extending BaseEntity.
 */
package com.ss.android.evvidex.common.model.entity;

import com.ss.android.evvidex.common.entity.BaseEntity;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.List;

@KeepClassAndMembers
public class UserBlogListResult extends BaseEntity implements Serializable {

    /**
     * An int here, whereas other results in this package carry before_timestamp as a String.
     */
    public int before_timestamp = 0;
    public List<PostCard> post_list;
    /**
     * Nested lists of posts; unlike post_list it has no initial value and may be null.
     */
    public List<List<PostCard>> mItemsList;

    public boolean more;
}
