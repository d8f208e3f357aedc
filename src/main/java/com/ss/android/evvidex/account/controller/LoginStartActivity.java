/*
 * Hosts a full-screen login screen that places a login fragment, built from the launch extras,
 * into its container and hands activity results on to SocialHelper. Before onBackPressed runs,
 * parseArguments may record an optional check id from the intent. On back-press, if the page refer
 * is "unbind_phone_detail", the activity opens the main screen. Otherwise it returns that id to
 * the caller, with OK or CANCELED depending on whether an account is logged in. In both cases it
 * finishes with a slide-out animation.
 */
package com.ss.android.evvidex.account.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.base.BaseSwipeActivity;
import com.ss.android.evvidex.common.base.TCIntentBuilder;
import com.ss.android.evvidex.main.controller.MainActivity;

import platform.social.SocialHelper;

import unnamed.LoginFragment;

public class LoginStartActivity extends BaseSwipeActivity {

    public static LoginStartActivity.Holder holder;

    /**
     * The value -1 means no id was passed; only positive values are sent back to the caller.
     */
    private long checkId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LoginFragment loginFragment = LoginFragment.newInstance(true, getIntent().getExtras());
        FragmentTransaction loginFragmentTransaction = getSupportFragmentManager().beginTransaction();
        loginFragmentTransaction.replace(R.id.fragment_container, loginFragment);
        // This commits even if state was already saved, at the cost of possibly losing the
        // fragment on restore.
        loginFragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean parseArguments(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            checkId = intent.getExtras().getLong("check_id", -1);
        }
        return super.parseArguments(intent);
    }

    @Override
    public void firstLoad() {

    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_splash;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the base class handles it, each result is also passed to SocialHelper.
        SocialHelper.onActivityResult(requestCode, resultCode, data);
    }

    public static class Holder {

    }

    @Override
    public void onBackPressed() {
        if(getPageRefer().equals("unbind_phone_detail")) {
            // Coming from the unbind-phone page: go back to the home screen instead
            startActivity(MainActivity.Launcher.createIntent(this, "home", "recommend"));
        }else {
            Intent data = null;
            // With 0 or -1 the result data stays null; an id of 42 returns an intent carrying
            // check_id=42.
            if (checkId > 0) {
                data = new TCIntentBuilder().append("check_id", checkId).build();
            }

            if (AccountManager.instance().isLogin()) {
                // The caller sees OK only when a login exists at back-press time.
                setResult(RESULT_OK, data);
            } else {
                setResult(RESULT_CANCELED, data);
            }
        }
        finish();
        // This is called right after finish so this exit animation replaces the default
        // transition.
        overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom);
    }
}
