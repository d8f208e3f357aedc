/*
 * Supplies pages to a view pager from an ordered list of tab delegates, each giving a fragment
 * class, its arguments and a tab for the tab strip. Arguments are kept per position in a sparse
 * array. They are filled when delegates are added, merged by setFragmentArgs, and read when the
 * pager asks for a page, which is then built by reflection. When the primary page changes, the old
 * fragment's menu and visibility hint are turned off, the new one's are turned on, and the
 * optional primary action is told. Tab lookups by position or id read the same delegate list.
 */
package com.ss.android.evvidex.common.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ss.android.tccommon.app.FragmentStatePagerAdapter;
import com.ss.android.evvidex.common.fragment.IPrimaryAction;
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import platform.util.action.Action1;

public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter implements IPrimaryAction, PagerSlidingTabStrip.Tab.Provider {
    /**
     * List order is page order; getCount, getTab and newItem all index into it.
     */
    private final List<TabFragmentDelegate> mDelegates = new ArrayList<TabFragmentDelegate>() ;
    /**
     * Keyed by page position, not by delegate; a bundle reaches a fragment only when that fragment
     * is next created.
     */
    private SparseArray<Bundle> mFragmentArgs = new SparseArray<>();
    private final Context mContext;

    public TabFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem (int position) {
        return newItem(position);
    }

    public void setFragments(List<TabFragmentDelegate> delegates) {
        mDelegates.clear();
        appendFragments(delegates);
    }

    public void appendFragments(List<TabFragmentDelegate> delegates) {
        // Null input throws.
        if (delegates == null) throw new RuntimeException("delegates should not be null for setFragments()") ;
        // Positions continue after the existing ones, so with 2 delegates present and 3 appended,
        // args are stored at keys 2, 3 and 4.
        int start = mDelegates.size() ;
        int end = start + delegates.size() ;
        for (int i = start; i < end; i++) {
            TabFragmentDelegate delegate = delegates.get(i - start) ;
            mFragmentArgs.put(i, delegate.getArgs()) ;
        }
        mDelegates.addAll(delegates);
        // Runs after the list grows, so the pager reads the new count.
        notifyDataSetChanged();
    }

    public void appendFragment(TabFragmentDelegate delegate) {
        List<TabFragmentDelegate> delegates = new ArrayList<>();
        delegates.add(delegate);
        appendFragments(delegates);
    }

    /**
     * A null bundle is ignored; otherwise its keys are merged into any bundle already at that
     * position, with the new values winning on clashes, and take effect when that page's fragment
     * is next instantiated.
     */
    public void setFragmentArgs(int position, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        Bundle currentArgs = mFragmentArgs.get(position);
        if (currentArgs != null) {
            currentArgs.putAll(bundle);
            bundle = currentArgs ;
        }
        mFragmentArgs.put(position, bundle);
    }

    @Nullable
    public Bundle getFragmentArgs(int position) {
        // Negative positions give null without touching the sparse array.
        if (position < 0) {
            return null;
        }
        if (mFragmentArgs == null || mFragmentArgs.size() < position) {
            return null;
        } else {
            return mFragmentArgs.get(position) ;
        }

    }

    public List<TabFragmentDelegate> getFragments() {
        return mDelegates;
    }

    /**
     * The live fragment of a page, or null when that page has not been created or was removed.
     */
    @Nullable
    public Fragment getFragment(int position) {
        // Reads the inherited fragment list; positions outside it give null.
        return position >= 0 && position < mFragments.size() ? mFragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return mDelegates.size();
    }

    private Fragment newItem(int position) {
        // Fragment.instantiate creates the class by name through its public no-argument
        // constructor and attaches the stored args, which may be null.
        return Fragment.instantiate(mContext, mDelegates.get(position).getFragmentClass()
                .getName(), mFragmentArgs.get(position)) ;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object ;
        // Work happens only when the primary page changes, so repeated calls for the same page
        // neither toggle visibility nor fire the action again.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
            // The action receives the new primary fragment, which may be null.
            if (primaryAction != null) {
                primaryAction.action(fragment);
            }
        }

    }

    @Override
    public PagerSlidingTabStrip.Tab getTab(int position) {
        // An empty list or an out-of-range position gives null instead of throwing.
        if (mDelegates != null && !mDelegates.isEmpty() && position >= 0 && position < mDelegates.size()) {
            return mDelegates.get(position).getTab() ;
        }
        return null;
    }

    @Override
    public PagerSlidingTabStrip.Tab getTab(String id) {
        if (mDelegates != null && !TextUtils.isEmpty(id)) {
            for (TabFragmentDelegate delegate : mDelegates) {
                // Null delegates and tabs are skipped; the first tab whose id matches is returned.
                if (delegate == null || delegate.getTab() == null) {
                    continue ;
                }
                if (id.equals(delegate.getTab().getId())) {
                    return delegate.getTab();
                }
            }
        }
        return null;

    }

    @Override
    public int getTabPositionById(String id) {
        if (mDelegates != null && !TextUtils.isEmpty(id)) {
            for (int i = 0; i < mDelegates.size(); i++) {
                TabFragmentDelegate delegate = mDelegates.get(i);
                if (delegate == null || delegate.getTab() == null) {
                    continue ;
                }
                if (id.equals(delegate.getTab().getId())) {
                    return i;
                }
            }
        }
        // Returned when the id is empty or no tab matches.
        return -1;
    }

    @Override
    public String getTabIdByPosition(int position) {
        PagerSlidingTabStrip.Tab tab = getTab(position);
        // Gives an empty string, never null, when there is no tab or the tab has no id.
        return tab == null || tab.getId() == null ? "" : tab.getId();
    }

    private Action1<Fragment> primaryAction;

    @Nullable
    @Override
    public Action1<Fragment> getPrimaryAction() {
        return primaryAction;
    }

    @Override
    public void setPrimaryAction(@Nullable Action1<Fragment> primaryAction) {
        this.primaryAction = primaryAction;
    }

    public interface OnFragmentChangeListener {
        void onSetAsPrimaryPage();

        void onUnsetAsPrimaryPage();
    }

    public interface MessageReceiver {
        void onMessageReceived(Bundle data);
    }
}
