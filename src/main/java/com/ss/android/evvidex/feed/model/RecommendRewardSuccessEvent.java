/*
 * Event object holding one final id string, set once at construction.
 */
package com.ss.android.evvidex.feed.model;

//推荐页 获得的打赏成功事件
public class RecommendRewardSuccessEvent {

    public final String id;

    public RecommendRewardSuccessEvent(String id) {
        this.id = id;
    }
}
