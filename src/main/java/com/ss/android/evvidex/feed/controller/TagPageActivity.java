/*
 * Hosts a TagPageFragment built from the intent extras, with "position" set to this activity's
 * page name. Back presses go first to whichever BackHandledFragment last registered through
 * setSelectedFragment.
 */
package com.ss.android.evvidex.feed.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.BackHandledFragment;
import com.ss.android.evvidex.common.base.BackHandledInterface;
import com.ss.android.evvidex.common.base.BaseSwipeActivity;
import com.ss.android.evvidex.detail.controller.TagPageFragment;

public class TagPageActivity extends BaseSwipeActivity implements BackHandledInterface {

    private BackHandledFragment mBackHandedFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without extras no fragment is added, so the container stays empty.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            bundle.putString("position", getPageName());
            FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
            TagPageFragment tagPageFragment = TagPageFragment.instantiation(bundle);
            // Commits even if the activity state has already been saved, and accepts that the
            // transaction can be lost.
            tr.replace(R.id.fragment_container, tagPageFragment).commitAllowingStateLoss();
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

    @Override
    protected void firstLoad() {

    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.mBackHandedFragment = selectedFragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The fragment consumes back by returning true; otherwise, or when none is registered, the
        // activity handles back normally.
        if(mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()){
            super.onBackPressed();
        }
    }
}
