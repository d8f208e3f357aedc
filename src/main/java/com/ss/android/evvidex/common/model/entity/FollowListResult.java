/*
 * Holds a list of FeedCard activities plus a before_timestamp string and a new_activities count,
 * extending BaseEntity and serializable as a whole.
 */
package com.ss.android.evvidex.common.model.entity;

import com.ss.android.evvidex.common.entity.BaseEntity;
import com.ss.android.evvidex.common.model.bean.FeedCard;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.List;

@KeepClassAndMembers
public class FollowListResult extends BaseEntity implements Serializable {

    public String before_timestamp;
    /**
     * Defaults to 0 when the incoming data leaves it unset.
     */
    public int new_activities = 0;
    public List<FeedCard> activity_list;

    /**
     * Starts true, unlike NewsListResult.more, so it reads true unless explicitly set false.
     */
    public boolean more = true;
}
