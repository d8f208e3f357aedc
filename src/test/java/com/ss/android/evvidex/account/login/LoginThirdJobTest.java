package com.ss.android.evvidex.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.WeChatHost;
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
 * login_third: on the splash screen's log-in page the user agrees and signs in with Douyin or WeChat; the sign-in's
 * answer (the Douyin SDK's stand-in, the host's WeChat app) reaches the app's entry activity, the app sends it to its
 * server, keeps the new account and, as the account has no phone yet, asks to bind one. One install is one Douyin
 * (and one WeChat) identity: signing in again reaches the same account.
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
        View page = entry.getWindow().getDecorView();
        Steps.tap(page, R.id.login_by_phone_v_agreement);
        Steps.tap(page, R.id.login_more_view_iv_dy);
        TestApp.follow(entry);
        TestApp.await("the sign-in", () -> AccountManager.instance().isLogin());
        assertEquals(first, AccountManager.instance().getUserId());
    }

    /**
     * WeChat sign-in: the WeChat app answers with a code at the app's wxapi.WXEntryActivity, which exchanges it at
     * WeChat's API and signs in at the app's server; the install's second WeChat sign-in reaches the same account.
     */
    @Test
    public void signsInWithWeChatThroughItsCallbackAndAgainToTheSameAccount() throws Exception {
        SplashActivity splash = Steps.startApp();
        View page = splash.getWindow().getDecorView();
        Steps.tap(page, R.id.login_more_view_iv_wx); // a harmless slip: the agreement isn't ticked yet
        assertEquals("尚未同意用户协议和隐私政策", ((TextView) page.findViewById(R.id.login_by_phone_tv_error_message)).getText().toString());
        assertNull(Shadows.shadowOf(splash).peekNextStartedActivity());
        Steps.tap(page, R.id.login_by_phone_v_agreement);
        Thread.sleep(450); // the icon drops a second tap within 400 ms
        Steps.tap(page, R.id.login_more_view_iv_wx);
        assertTrue(WeChatHost.answer(splash).isFinishing());
        TestApp.await("the sign-in", () -> AccountManager.instance().isLogin());
        assertEquals("weixin", AccountManager.instance().getLoginType());
        String first = AccountManager.instance().getUserId();
        AccountManager.instance().clear();
        while (Shadows.shadowOf(splash).getNextStartedActivity() != null) {
            // the bind screen that the first sign-in opened
        }
        LoginEntryActivity entry = TestApp.open(LoginEntryActivity.class, LoginEntryActivity.Companion.makeIntent("test", -1, 0));
        Steps.tap(entry.getWindow().getDecorView(), R.id.login_by_phone_v_agreement);
        Steps.tap(entry.getWindow().getDecorView(), R.id.login_more_view_iv_wx);
        WeChatHost.answer(entry);
        TestApp.await("the second sign-in", () -> AccountManager.instance().isLogin());
        assertEquals(first, AccountManager.instance().getUserId());
    }
}
