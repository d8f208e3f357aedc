/*
 * Wraps one PrmPostCardList in a public, mutable field that the constructor sets and readers
 * access directly.
 */
package com.ss.android.evvidex.detail.model;

import com.ss.android.evvidex.common.model.bean.PrmPostCardList;

public class UserBlogSyncEvent {
    public PrmPostCardList prmPostCardList;

    public UserBlogSyncEvent(PrmPostCardList prmPostCardList) {
        this.prmPostCardList = prmPostCardList;
    }
}
