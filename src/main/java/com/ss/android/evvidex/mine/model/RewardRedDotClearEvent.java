/*
 * Immutable event carrying one flag, hasRedDot, which is fixed at construction.
 */
package com.ss.android.evvidex.mine.model;

public class RewardRedDotClearEvent {
    public final boolean hasRedDot;
    public RewardRedDotClearEvent(boolean pHasRedDot) {
        hasRedDot = pHasRedDot;
    }
}
