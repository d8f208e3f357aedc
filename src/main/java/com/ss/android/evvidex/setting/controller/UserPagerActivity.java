/*
 * Hosts UserPagerFragment for one user id. The makeIntent overloads pack the referer,
 * refer_content_id, userid, selected_tab and is_from_main extras, and the shorter overloads pass
 * empty strings and false. parseArguments maps the selected_tab code to a Chinese tab label in
 * mDefaultSelectedTab. onCreate finishes when userid is empty; otherwise it reuses a
 * UserPagerFragment already in the container, or creates one from these values. Back presses go
 * first to the BackHandledFragment registered through setSelectedFragment.
 */
package com.ss.android.evvidex.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.application.EvviDexMethod;
import com.ss.android.evvidex.common.base.BackHandledFragment;
import com.ss.android.evvidex.common.base.BackHandledInterface;
import com.ss.android.evvidex.common.base.BaseActivity;
import com.ss.android.evvidex.mine.controller.UserPagerFragment;

import org.jetbrains.annotations.Nullable;

import platform.android.extension.ActivityKt;
import platform.android.util.ImmersedStatusBarHelper;

public class UserPagerActivity extends BaseActivity implements BackHandledInterface {
    /**
     * Codes accepted in the "selected_tab" extra. parseArguments maps each one to its tab label.
     */
    public static final String PARAM_TAB_COURSE = "course"; //课程
    public static final String PARAM_TAB_LIKE = "like"; //喜欢
    public static final String PARAM_TAB_EVENT = "event"; //大赛
    public static final String PARAM_TAB_TOPIC = "topic"; //圈子
    public static final String PARAM_TAB_WORK = "work"; //作品

    private BackHandledFragment mBackHandedFragment;
    /**
     * The tab label passed to a newly created fragment. It stays empty for a missing or
     * unrecognized code.
     */
    private String mDefaultSelectedTab = "";

    @Override
    public int getViewLayout() {
        return R.layout.activity_user_pager;
    }

    public static Intent makeIntent(String siteId, String referer) {
        // Builds the intent from the application instance, with no refer content id.
        return makeIntent(EvviDexApplication.instance(), siteId, referer, "");
    }

    public static Intent makeIntent(Context context, String siteId, String referer, String referContentId) {
        return makeIntent(context, siteId, referer, referContentId, "", false);
    }

    public static Intent makeIntent(Context context, String siteId, String referer, String referContentId, String defaultSelectedTab, Boolean isFromMain) {
        Intent intent = new Intent(context, UserPagerActivity.class);
        Bundle params = new Bundle();
        params.putString("referer", referer);
        params.putString("refer_content_id", referContentId);
        params.putString("userid", siteId);
        params.putString("selected_tab", defaultSelectedTab);
        params.putBoolean("is_from_main", isFromMain);
        intent.putExtras(params);
        return intent;
    }

    @Override
    public boolean parseArguments(Intent data) {
        if (data != null && data.getExtras() != null) {
            // A missing key reads as "", which matches no code and leaves the default label empty.
            String selectedTab = data.getExtras().getString("selected_tab", "");
            if (TextUtils.equals(selectedTab, PARAM_TAB_COURSE)) {
                mDefaultSelectedTab = "课程";
            } else if (TextUtils.equals(selectedTab, PARAM_TAB_LIKE)) {
                mDefaultSelectedTab = "喜欢";
            } else if (TextUtils.equals(selectedTab, PARAM_TAB_EVENT)) {
                mDefaultSelectedTab = "大赛";
            } else if (TextUtils.equals(selectedTab, PARAM_TAB_TOPIC)) {
                mDefaultSelectedTab = "圈子";
            } else if (TextUtils.equals(selectedTab, PARAM_TAB_WORK)) {
                mDefaultSelectedTab = "作品";
            }
        }
        return super.parseArguments(data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = getIntent().getExtras();
        String siteId = params.getString("userid");
        Boolean isFromMain = params.getBoolean("is_from_main",false);

        // Without a user id there is nothing to show, so the activity closes before any fragment
        // is added.
        if (TextUtils.isEmpty(siteId)) {
            finish();
            return;
        }

        FragmentManager fManager = getSupportFragmentManager();
        Fragment fragment = fManager.findFragmentById(R.id.fragment_user_pager_container);
        FragmentTransaction transaction = fManager.beginTransaction();
        // A UserPagerFragment already in the container is kept instead of being rebuilt, so only a
        // missing one is created from the intent values.
        if(!(fragment instanceof UserPagerFragment)){
            fragment = UserPagerFragment.instantiation(mReferer, siteId, isFromMain, false, false, UserPagerActivity.class.getSimpleName(), mReferContentId, mDefaultSelectedTab);
        }
        fragment.setUserVisibleHint(true);
        // commitAllowingStateLoss lets the replace go through even if state has already been
        // saved.
        transaction.replace(R.id.fragment_user_pager_container, fragment).commitAllowingStateLoss();
        EvviDexMethod.clearRepeatActivityIfExceedMaxNum(EvviDexMethod.getMaxRepeatNum(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        // Stores the fragment that gets the first chance at back presses. Null means none is
        // registered.
        this.mBackHandedFragment = selectedFragment;
    }

    @Nullable
    @Override
    public BackHandledFragment getSelectedFragment() {
        return mBackHandedFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The activity's default back handling runs only when no fragment is registered or the
        // fragment returns false.
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * 设置statusBar样式
     */
    @Override
    public void setStatusBar() {
        ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null);
        // The status bar colour fill and the translucent view are applied only on API 23 and
        // later.
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityKt.fillStatusBarColor(this, R.color.transparent,false,1F);
            ImmersedStatusBarHelper.addTranslucentView(this, 0, 255, 255, 255);
        }
    }

    @Override
    public void firstLoad() {
    }

}
