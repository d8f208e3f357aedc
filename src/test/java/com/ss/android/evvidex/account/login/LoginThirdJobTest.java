package com.ss.android.evvidex.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.account.login.phone.BindPhoneActivity;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.splash.controller.SplashActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * login_third: on the splash screen's log-in page the user agrees and signs in with Douyin; the sign-in SDK's answer
 * (a stand-in) reaches the app's entry activity, the app sends it to its server, keeps the new account and, as the
 * account has no phone yet, asks to bind one. One install is one Douyin identity: signing in again reaches the same
 * account.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginThirdJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** Leaves nobody signed in for the tests that run after these in the same process. */
    @After
    public void signOut() {
        AccountManager.instance().clear();
    }

    @Test
    public void signsInWithDouyinAndIsAskedToBindAPhone() throws Exception {
        SplashActivity splash = Steps.douyinFromSplash();
        assertEquals("douyin", AccountManager.instance().getLoginType());
        TestApp.await("the next screen", () -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A second Douyin sign-in on the same install, from the log-in screen, reaches the same account. */
    @Test
    public void aSecondDouyinSignInReachesTheSameAccount() throws Exception {
        SplashActivity splash = Steps.douyinFromSplash();
        String first = AccountManager.instance().getUserId();
        AccountManager.instance().clear();
        while (Shadows.shadowOf(splash).getNextStartedActivity() != null) {
            // the bind screen that the first sign-in opened
        }
        LoginEntryActivity entry = TestApp.open(LoginEntryActivity.class, LoginEntryActivity.Companion.makeIntent("test", -1, 0));
        entry.findViewById(R.id.login_by_phone_v_agreement).performClick();
        entry.findViewById(R.id.login_more_view_iv_dy).performClick();
        TestApp.idle();
        TestApp.follow(entry);
        TestApp.await("the sign-in", () -> AccountManager.instance().isLogin());
        assertEquals(first, AccountManager.instance().getUserId());
    }
}
