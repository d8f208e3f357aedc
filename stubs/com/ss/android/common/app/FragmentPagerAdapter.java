// Stand-in for the maker's FragmentPagerAdapter (com.ss.android.common.app), which no registry serves:
// com.ss.android.tccommon.app.FragmentPagerAdapter under the older package name.
package com.ss.android.common.app;

import androidx.fragment.app.FragmentManager;

public abstract class FragmentPagerAdapter extends com.ss.android.tccommon.app.FragmentPagerAdapter {
    public FragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
