/*
 * Holds what one pager tab needs: its tab strip entry, the Fragment class to create and that
 * fragment's argument bundle. setArgs can replace the bundle later, and the getters return the
 * stored references as they are.
 */
package com.ss.android.evvidex.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ss.android.evvidex.view.PagerSlidingTabStrip;

public class TabFragmentDelegate {

	private PagerSlidingTabStrip.Tab mTab;
	private Class<? extends Fragment> mFragmentClass;
	private Bundle mArgs;

	public TabFragmentDelegate(PagerSlidingTabStrip.Tab tab, Class<? extends Fragment> fragmentClass, Bundle args) {
		mTab = tab;
		mFragmentClass = fragmentClass;
		mArgs = args;
	}

	public PagerSlidingTabStrip.Tab getTab() {
		return mTab;
	}

	public Class<? extends Fragment> getFragmentClass() {
		return mFragmentClass;
	}

	public Bundle getArgs() {
		return mArgs;
	}
	
	public void setArgs(Bundle bundle) {
		mArgs = bundle;
	}

}
