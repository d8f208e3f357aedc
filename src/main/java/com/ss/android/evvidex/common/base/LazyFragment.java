package com.ss.android.evvidex.common.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

/**
 * A fragment that loads its data lazily: firstLoad runs once, the first time the view exists
 * while the fragment is visible to the user. A fragment outside a pager counts as visible; in a
 * pager it becomes visible through setUserVisibleHint, or through setVisibleToUser where the
 * host tracks visibility itself.
 */
public abstract class LazyFragment extends Fragment {

    private boolean mViewCreated = false;
    private boolean mVisibleToUser = true;
    private boolean mDataFetched = false;
    private boolean mVisibilityKnown = false;
    /** False for fragments that count as hidden in a pager until it first selects them (home tabs). */
    protected boolean startSelectedFragment = true;

    /** Loads the fragment's data; called once by the lazy check, and again by pages that refresh. */
    protected abstract void firstLoad();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewCreated = true;
        if (!startSelectedFragment && !mVisibilityKnown && view.getParent() instanceof ViewPager) {
            mVisibleToUser = false;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prepareFetchData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewCreated = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mVisibilityKnown = true;
        mVisibleToUser = isVisibleToUser;
        prepareFetchData();
    }

    public void setVisibleToUser(boolean visibleToUser) {
        mVisibilityKnown = true;
        mVisibleToUser = visibleToUser;
        prepareFetchData();
    }

    public boolean isVisibleToUser() {
        return mVisibleToUser;
    }

    /** True once the lazy check has run firstLoad. */
    public boolean isDataFetched() {
        return mDataFetched;
    }

    /** True from onViewCreated until onDestroyView. */
    public boolean isViewCreated() {
        return mViewCreated;
    }

    private void prepareFetchData() {
        if (mVisibleToUser && mViewCreated && !mDataFetched && getActivity() != null) {
            mDataFetched = true;
            firstLoad();
        }
    }
}
