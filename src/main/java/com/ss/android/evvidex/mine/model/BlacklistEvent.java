package com.ss.android.evvidex.mine.model;

/**
 * Posted when a user is put into (or taken out of) the blacklist.
 */
public class BlacklistEvent {
    public final boolean isInBlacklist;
    public final String userId;

    public BlacklistEvent(boolean isInBlacklist, String userId) {
        this.isInBlacklist = isInBlacklist;
        this.userId = userId;
    }
}
