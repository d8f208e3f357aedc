// Stand-in for the maker's base-library AbsFragment (com.ss.android.common.app), which no registry serves:
// the base fragment; it knows whether it is resumed and whether its views are still usable.
package com.ss.android.common.app;

import androidx.fragment.app.Fragment;

public class AbsFragment extends Fragment {
    private boolean mActive;

    @Override
    public void onResume() {
        super.onResume();
        mActive = true;
    }

    @Override
    public void onPause() {
        mActive = false;
        super.onPause();
    }

    public boolean isActive() {
        return mActive;
    }

    public boolean isViewValid() {
        return isAdded() && !isDetached() && getView() != null;
    }
}
