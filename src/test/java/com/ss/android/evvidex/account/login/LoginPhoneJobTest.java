package com.ss.android.evvidex.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.account.login.landing.SelectTagsLandingActivity;
import com.ss.android.evvidex.account.login.phone.PhoneMessageCodeActivity;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.splash.controller.SplashActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * login_phone: after the privacy guide the splash screen shows the phone log-in; the user types the number, agrees,
 * asks for the code, types the SMS code the server sent on the code screen and is signed in as that phone's account;
 * a new account goes on to the first-login tag picking.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPhoneJobTest {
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
    public void logsInByPhoneAndSmsCodeFromTheSplashScreen() throws Exception {
        PhoneMessageCodeActivity codeScreen = Steps.logInFromSplash("13800002501");
        String userId = AccountManager.instance().getUserId();
        assertTrue(!userId.isEmpty());
        assertTrue(!AccountManager.instance().getToken().isEmpty());
        Intent next = shadowOf(codeScreen).getNextStartedActivity();
        assertNotNull("no screen after the log-in", next);
        assertEquals(SelectTagsLandingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(codeScreen.isFinishing());
    }

    @Test
    public void aWrongSmsCodeShowsTheServersRefusalAndLogsNobodyIn() throws Exception {
        SplashActivity splash = Steps.startApp();
        Steps.askCode(splash.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView(), "13800002502");
        TestApp.await("the code screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        PhoneMessageCodeActivity codeScreen = (PhoneMessageCodeActivity) TestApp.follow(splash);
        String right = TestApp.server().smsCode("13800002502");
        String wrong = (right.charAt(0) == '1' ? "2" : "1") + right.substring(1);
        ((EditText) ((ViewGroup) codeScreen.findViewById(R.id.phone_message_v_code)).getChildAt(0)).setText(wrong);
        TextView error = codeScreen.findViewById(R.id.phone_message_tv_error_view);
        TestApp.await("the error", () -> error.getVisibility() == View.VISIBLE && error.getText().length() > 0);
        assertEquals("验证码错误或已过期", error.getText().toString());
        assertFalse(AccountManager.instance().isLogin());
        assertFalse(codeScreen.isFinishing());
    }

    @Test
    public void noCodeIsSentBeforeTheAgreementIsTicked() throws Exception {
        SplashActivity splash = Steps.startApp();
        View page = splash.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        ((EditText) page.findViewById(R.id.login_phone_number_et_input)).setText("13800002503");
        Steps.tap(page, R.id.login_by_phone_v_submit);
        TextView error = page.findViewById(R.id.login_by_phone_tv_error_message);
        assertEquals("尚未同意用户协议和隐私政策", error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertNull(TestApp.server().smsCode("13800002503"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
