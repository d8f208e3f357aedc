package com.ss.android.evvidex.common.view.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ss.android.evvidex.common.view.PagerSlidingTabStrip;

/**
 *an item in pager<br>
 *contains three elements<br>
 * 1. a directive title for a tab of {@link com.ss.android.evvidex.common.view.PagerSlidingTabStrip}
 * 2. a fragment class for a tab's content
 * 3. the arguments for that fragment
 */
public class TabFragmentDelegate {
    /**
     * Holds the tab, the fragment class and its arguments together; none of them are checked for
     * null.
     */
    private PagerSlidingTabStrip.Tab mTab;
    private Class<? extends Fragment> mFragmentClass;
    private Bundle mArgs;

    public TabFragmentDelegate(PagerSlidingTabStrip.Tab tab, Class<? extends Fragment> fragmentClass, Bundle args) {
        this.mTab = tab;
        this.mFragmentClass = fragmentClass;
        this.mArgs = args;
    }

    public PagerSlidingTabStrip.Tab getTab() {
        return mTab;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return mFragmentClass;
    }

    /**
     * Returns the stored Bundle itself, not a copy, so changes made by callers are seen by later
     * readers.
     */
    public Bundle getArgs() {
        return mArgs;
    }

    /**
     * Replaces the whole Bundle rather than merging into the old one.
     */
    public void setArgs(Bundle args) { this.mArgs = args;}
}
