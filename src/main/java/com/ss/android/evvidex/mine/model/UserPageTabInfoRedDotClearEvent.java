package com.ss.android.evvidex.mine.model;

/**
 * Event holding whether the user-page tab info has a red dot, fixed at construction.
 */
public class UserPageTabInfoRedDotClearEvent {
    public final boolean hasRedDot;

    public UserPageTabInfoRedDotClearEvent(boolean hasRedDot) {
        this.hasRedDot = hasRedDot;
    }
}
