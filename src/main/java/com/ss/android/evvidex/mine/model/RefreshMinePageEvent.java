/*
 * Carries no data; receivers react to the event type alone.
 */
package com.ss.android.evvidex.mine.model;

public class RefreshMinePageEvent {
    public RefreshMinePageEvent() {
    }
}
