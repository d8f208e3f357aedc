/*
 * Event carrying the id of an item whose dislike succeeded.
 */
package com.ss.android.evvidex.common.base;

public class DislikeSuccessEvent {
    public final String id;

    public DislikeSuccessEvent(String id) {
        this.id = id;
    }
}
