/*
 * Shows a full-screen activity that hosts a single VideoFragment. onCreate sets the fullscreen
 * window flag and then places a fragment built from the inherited mReferer into
 * fragment_container, so the fragment can tell which page opened it. It reuses the splash layout,
 * and the base context is wrapped in an AudioServiceContext before the superclass attaches it.
 */
package com.ss.android.evvidex.setting.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.BaseSwipeActivity;
import com.ss.android.evvidex.splash.controller.AudioServiceContext;

@Deprecated
public class VideoActivity extends BaseSwipeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        startVideoFragment();
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void firstLoad() {

    }

    private void startVideoFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        VideoFragment videoFragment = VideoFragment.instantiation(mReferer);
        fragmentTransaction.replace(R.id.fragment_container, videoFragment);
        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // replacement may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new AudioServiceContext(newBase));
    }
}
