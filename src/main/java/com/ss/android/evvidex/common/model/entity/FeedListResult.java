/*
 * Holds one page of feed cards with a count, a string of extra ids and a more flag, extending
 * BaseEntity and serializable as a whole.
 */
package com.ss.android.evvidex.common.model.entity;

import com.ss.android.evvidex.common.entity.BaseEntity;
import com.ss.android.evvidex.common.model.bean.FeedCard;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.ArrayList;

@KeepClassAndMembers
public class FeedListResult  extends BaseEntity implements Serializable {

    public String extraInfoIds;

    public ArrayList<FeedCard> feedList;

    public int counts;
    /**
     * Starts true, so the flag reads true unless the data that fills this object sets it to false.
     */
    public boolean more = true;
}
