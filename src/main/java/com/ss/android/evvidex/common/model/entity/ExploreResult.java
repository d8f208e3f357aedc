/*
 * Holds an explore response's banners, hot events and category tags, added to the fields inherited
 * from BaseEntity, and Serializable so it can be passed as a whole.
 */
package com.ss.android.evvidex.common.model.entity;

import com.ss.android.evvidex.common.entity.BaseEntity;
import com.ss.android.evvidex.common.model.bean.Banner;
import com.ss.android.evvidex.common.model.bean.Event;
import com.ss.android.evvidex.common.model.bean.Tag;

import java.io.Serializable;
import java.util.List;

public class ExploreResult extends BaseEntity implements Serializable {
    public List<Banner> banners;
    public List<Event> hotEvents;
    public List<Tag> categories;
}
