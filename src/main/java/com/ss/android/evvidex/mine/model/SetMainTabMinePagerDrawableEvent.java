package com.ss.android.evvidex.mine.model;

/**
 * Deprecated event with a single isRefresh flag, set at construction.
 */
@Deprecated
public class SetMainTabMinePagerDrawableEvent {
    public boolean isRefresh = false;

    public SetMainTabMinePagerDrawableEvent(boolean isRefresh){
        this.isRefresh = isRefresh;
    }
}
