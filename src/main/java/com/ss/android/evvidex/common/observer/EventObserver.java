/*
 * Callback contract for events: dispatchChange receives an event type string and an arbitrary
 * payload.
 */
package com.ss.android.evvidex.common.observer;

public interface EventObserver {

    void dispatchChange(String type, Object tag);
}
