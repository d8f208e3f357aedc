/*
 * Event object with a final id and a mutable isSuccess flag, both set by the constructor.
 */
package com.ss.android.evvidex.feed.model;

//帖子打赏成功事件
public class RewardSuccessEvent {
    public final String id;//帖子id
    public boolean isSuccess = false;

    public RewardSuccessEvent(String id,boolean isSuccess) {
        this.id = id;
        this.isSuccess = isSuccess;
    }
}
