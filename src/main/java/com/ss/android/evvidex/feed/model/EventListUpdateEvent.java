/*
 * Holds one PrmPostCardList, set at construction and exposed as a public field.
 */
package com.ss.android.evvidex.feed.model;

import com.ss.android.evvidex.common.model.bean.PrmPostCardList;

/**
 * 更新列表数据
 */

public class EventListUpdateEvent {
    public PrmPostCardList mEventDetailList;

    public EventListUpdateEvent(PrmPostCardList pEventDetailList) {
        mEventDetailList = pEventDetailList;
    }
}
