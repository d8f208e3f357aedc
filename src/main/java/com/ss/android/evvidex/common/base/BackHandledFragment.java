package com.ss.android.evvidex.common.base;

import androidx.fragment.app.Fragment;

/**
 * A fragment that gets the back press before its host does. The host (a parent fragment or the
 * activity that implements BackHandledInterface) keeps one selected fragment; a fragment selects
 * itself when it starts while visible, and pagers select their current page again with
 * resetSelectedFragment.
 */
public abstract class BackHandledFragment extends BaseFragment {

    /**
     * Returns true when the fragment handled the back press itself, false to let the host go on.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getUserVisibleHint()) {
            resetSelectedFragment();
        }
    }

    /** Makes this fragment the one its host asks first on back. */
    public void resetSelectedFragment() {
        BackHandledInterface host = null;
        Fragment parent = getParentFragment();
        if (parent instanceof BackHandledInterface) {
            host = (BackHandledInterface) parent;
        } else if (getActivity() instanceof BackHandledInterface) {
            host = (BackHandledInterface) getActivity();
        }
        if (host != null) {
            host.setSelectedFragment(this);
        }
    }
}
