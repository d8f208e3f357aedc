/*
 * Opens the search screen by placing a new SearchFragment into the fragment container, passing
 * along the activity's referer. Pressing back closes the screen with a slide-out animation.
 */
package com.ss.android.evvidex.activity.search;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.base.BaseActivity;

public class SearchActivity extends BaseActivity {
    protected SearchFragment mSearchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PAGE_TAG = "SearchActivity";
        // On API 11 and above, the soft keyboard overlays the window instead of resizing or
        // panning it.
        if (Build.VERSION.SDK_INT >= 11) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        mSearchFragment = new SearchFragment();
        Bundle b = new Bundle();
        b.putString("referer", mReferer);
        mSearchFragment.setArguments(b);
        FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
        tr.replace(R.id.fragment_container, mSearchFragment);
        // Allows the commit even after the activity state has been saved, so a late commit does
        // not throw.
        tr.commitAllowingStateLoss();
    }

    @Override
    protected int getViewLayout() {
        return R.layout.search_activity;
    }

    @Override
    protected void fristLoad() {
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_right);
    }
}
