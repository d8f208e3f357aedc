/*
 * Hosts a TagPageFragment in a swipeable activity that uses the activity_tag_page layout. onCreate
 * copies the intent extras, adds a position entry set to the page name, and places the fragment in
 * fragment_container. A fragment registers through setSelectedFragment so that back presses are
 * offered to it first. The status bar is made transparent on API 23 and above and set up by a
 * translucent helper below that.
 */
package com.ss.android.evvidex.feed.controller;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.BackHandledFragment;
import com.ss.android.evvidex.common.base.BackHandledInterface;
import com.ss.android.evvidex.common.base.BaseSwipeActivity;
import com.ss.android.evvidex.detail.controller.TagPageFragment;

import platform.android.extension.ActivityKt;
import platform.android.util.ImmersedStatusBarHelper;

@Deprecated
public class TagPageActivityOld extends BaseSwipeActivity implements BackHandledInterface {

    private BackHandledFragment mBackHandedFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // With no extras, no fragment is added and the container stays empty.
        if (bundle != null) {
            bundle.putString("position", getPageName());
            FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
            TagPageFragment fragment = TagPageFragment.instantiation(bundle);
            // commitAllowingStateLoss lets the replace go through even after state has been saved,
            // but the change may then be lost on restore.
            tr.replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_tag_page;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Left empty, so the activity itself does no initial loading.
     */
    @Override
    protected void firstLoad() {

    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        // The last fragment to call this is the one offered back presses.
        this.mBackHandedFragment = selectedFragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        //先由Fragment去处理，如果不行，则交由Activity处理
        if (mBackHandedFragment != null && mBackHandedFragment.onBackPressed()) {
        } else {
            // Reached when no fragment is registered or the registered one returns false and does
            // not consume the press.
            super.onBackPressed();
        }
    }

    @Override
    protected void setStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ActivityKt.fillStatusBarColor(this, R.color.transparent, true);
        } else {
            ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null);
        }
    }
}
