package com.ss.android.evvidex.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.account.controller.MobileConflictActivity;
import com.ss.android.evvidex.account.login.phone.BindPhoneActivity;
import com.ss.android.evvidex.account.login.phone.PhoneMessageCodeActivity;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.splash.controller.SplashActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * bind_phone: an account made by a third-party sign-in is asked to bind a phone; the user types the number, gets the
 * SMS code, types it, and the account now has that phone (a later phone log-in reaches the same account).
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneJobTest {
    private static final String PHONE = "13800002801";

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
    public void bindsAPhoneToAThirdPartyAccount() throws Exception {
        SplashActivity splash = Steps.douyinFromSplash();
        String userId = AccountManager.instance().getUserId();
        TestApp.await("the bind screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        BindPhoneActivity bind = (BindPhoneActivity) TestApp.follow(splash);
        View page = bind.getWindow().getDecorView();
        ((EditText) page.findViewById(R.id.login_phone_number_et_input)).setText(PHONE);
        page.findViewById(R.id.login_by_phone_v_submit).performClick();
        TestApp.await("the SMS code", () -> TestApp.server().smsCode(PHONE) != null);
        TestApp.await("the code screen", () -> shadowOf(bind).peekNextStartedActivity() != null);
        Intent codeIntent = shadowOf(bind).peekNextStartedActivity();
        PhoneMessageCodeActivity code = (PhoneMessageCodeActivity) TestApp.follow(bind);
        Steps.typeCode(code, PHONE);
        TestApp.await("the bind", code::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        shadowOf(bind).receiveResult(codeIntent, shadowOf(code).getResultCode(), shadowOf(code).getResultIntent());
        TestApp.idle();
        assertTrue(bind.isFinishing());

        AccountManager.instance().clear();
        assertEquals(userId, Steps.signIn(PHONE));
    }

    @Test
    public void aPhoneOfAnotherAccountLeadsToTheConflictScreen() throws Exception {
        Steps.signIn("13800002802");
        AccountManager.instance().clear();
        SplashActivity splash = Steps.douyinFromSplash();
        TestApp.await("the bind screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        BindPhoneActivity bind = (BindPhoneActivity) TestApp.follow(splash);
        View page = bind.getWindow().getDecorView();
        ((EditText) page.findViewById(R.id.login_phone_number_et_input)).setText("13800002802");
        page.findViewById(R.id.login_by_phone_v_submit).performClick();
        TestApp.await("the code screen", () -> shadowOf(bind).peekNextStartedActivity() != null);
        PhoneMessageCodeActivity code = (PhoneMessageCodeActivity) TestApp.follow(bind);
        Steps.typeCode(code, "13800002802");
        TestApp.await("the conflict dialog", () -> Steps.dialogView(code, R.id.confirm_dialog_tv) != null);
        Steps.dialogView(code, R.id.confirm_dialog_tv).performClick();
        TestApp.idle();
        Intent next = shadowOf(code).getNextStartedActivity();
        assertEquals(MobileConflictActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800002802", next.getStringExtra("mobile"));
        assertFalse(code.isFinishing());
    }
}
