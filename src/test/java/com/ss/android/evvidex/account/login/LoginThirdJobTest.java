package com.ss.android.evvidex.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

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
 * account has no phone yet, asks to bind one.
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
}
