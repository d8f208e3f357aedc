/*
 * Event object carrying one final id string, set once at construction.
 */
package com.ss.android.evvidex.feed.model;

public class FollowListRewardSuccessEvent {

    public final String id;

    public FollowListRewardSuccessEvent(String id) {
        this.id = id;
    }
}
