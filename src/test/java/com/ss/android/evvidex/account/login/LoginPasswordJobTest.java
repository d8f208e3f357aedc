package com.ss.android.evvidex.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.account.controller.BindPhoneNumberActivity;
import com.ss.android.evvidex.account.controller.LoginActivity;
import com.ss.android.evvidex.account.login.forget.ChangePasswordActivity;
import com.ss.android.evvidex.account.login.forget.ChangePasswordMessageCodeActivity;
import com.ss.android.evvidex.account.login.forget.ChangePasswordPhoneActivity;
import com.ss.android.evvidex.account.login.password.TCPasswordLoginActivity;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.setting.controller.SetPasswordActivity;
import com.ss.android.evvidex.setting.controller.UserInfoActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * login_password: a user whose account has no password yet uses "forgot password" on the password log-in page
 * (phone, SMS code, new password), then logs in with the phone number and that password.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPasswordJobTest {
    private static final String PHONE = "13800002601";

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
    public void setsAPasswordByForgotPasswordAndLogsInWithIt() throws Exception {
        String userId = Steps.signIn(PHONE);
        AccountManager.instance().clear();

        TCPasswordLoginActivity login = TestApp.open(TCPasswordLoginActivity.class, TCPasswordLoginActivity.Companion.makeIntent("test"));
        assertTrue(Steps.textView(login.findViewById(R.id.login_by_password_ll_forget_password), "忘记密码") != null);
        Steps.tap(login, R.id.login_by_password_ll_forget_password);
        ChangePasswordPhoneActivity phone = (ChangePasswordPhoneActivity) TestApp.follow(login);
        View phonePage = phone.getWindow().getDecorView();
        assertTrue(Steps.textView(phonePage, "抖音") == null && Steps.textView(phonePage, "随便看看") == null); // the log-in page's other entries stay there
        ((EditText) phonePage.findViewById(R.id.login_phone_number_et_input)).setText(PHONE);
        Steps.tap(phonePage, R.id.login_by_phone_v_submit);
        TestApp.await("the SMS code", () -> TestApp.server().smsCode(PHONE) != null);
        TestApp.await("the code screen", () -> org.robolectric.Shadows.shadowOf(phone).peekNextStartedActivity() != null);
        ChangePasswordMessageCodeActivity code = (ChangePasswordMessageCodeActivity) TestApp.follow(phone);
        ((EditText) ((android.view.ViewGroup) code.findViewById(R.id.phone_message_v_code)).getChildAt(0))
                .setText(TestApp.server().smsCode(PHONE));
        TestApp.await("the new-password screen", () -> org.robolectric.Shadows.shadowOf(code).peekNextStartedActivity() != null);
        ChangePasswordActivity change = (ChangePasswordActivity) TestApp.follow(code);
        ((EditText) change.findViewById(R.id.login_password_et_input)).setText("secret88");
        change.findViewById(R.id.change_password_v_submit).performClick();
        TestApp.await("the password change", change::isFinishing);

        ((EditText) login.findViewById(R.id.account_name_et_input)).setText(PHONE);
        ((EditText) login.findViewById(R.id.login_password_et_input)).setText("secret88");
        login.findViewById(R.id.login_by_password_v_agreement).performClick();
        login.findViewById(R.id.login_by_password_v_submit).performClick();
        TestApp.await("the password log-in", () -> AccountManager.instance().isLogin());
        assertEquals(userId, AccountManager.instance().getUserId());
        assertTrue(login.isFinishing());
    }

    /** Fault caught: the whole code, which sends itself, and a tap on 下一步 before the answer open the new-password screen twice. */
    @Test
    public void aTypedCodeAndATapOpenOneNewPasswordScreen() throws Exception {
        String me = "13800002613";
        Steps.signIn(me);
        AccountManager.instance().clear();
        TCPasswordLoginActivity login = TestApp.open(TCPasswordLoginActivity.class, TCPasswordLoginActivity.Companion.makeIntent("test"));
        Steps.tap(login, R.id.login_by_password_ll_forget_password);
        ChangePasswordPhoneActivity phone = (ChangePasswordPhoneActivity) TestApp.follow(login);
        ((EditText) phone.findViewById(R.id.login_phone_number_et_input)).setText(me);
        Steps.tap(phone, R.id.login_by_phone_v_submit);
        TestApp.await("the code screen", () -> org.robolectric.Shadows.shadowOf(phone).peekNextStartedActivity() != null);
        ChangePasswordMessageCodeActivity code = (ChangePasswordMessageCodeActivity) TestApp.follow(phone);
        ((EditText) ((android.view.ViewGroup) code.findViewById(R.id.phone_message_v_code)).getChildAt(0)).setText(TestApp.server().smsCode(me));
        Steps.tap(code, R.id.phone_message_v_submit);
        TestApp.await("the new-password screen", () -> org.robolectric.Shadows.shadowOf(code).peekNextStartedActivity() != null);
        assertTrue(TestApp.follow(code) instanceof ChangePasswordActivity);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            TestApp.idle();
        }
        assertEquals(null, org.robolectric.Shadows.shadowOf(code).getNextStartedActivity());
    }

    /** The profile's password row: the account's phone proves itself by its SMS code, the new password is set, and it logs in. */
    @Test
    public void changesThePasswordFromTheProfilesPasswordRow() throws Exception {
        String userId = Steps.signIn("13800002604");
        UserInfoActivity info = TestApp.open(UserInfoActivity.class, UserInfoActivity.markIntent("test"));
        TestApp.await("the phone", () -> ((TextView) info.findViewById(R.id.userinfo_phone)).getText().length() > 0);
        while (org.robolectric.Shadows.shadowOf(info).getNextStartedActivity() != null) {
            // screens that the sign-in opened
        }
        Steps.tap(info, R.id.userinfo_password_layout);
        BindPhoneNumberActivity check = (BindPhoneNumberActivity) TestApp.follow(info);
        Steps.tap(check, R.id.login_bind_tv_identify_right_text);
        TestApp.await("the SMS code", () -> TestApp.server().smsCode("13800002604") != null);
        ((EditText) check.findViewById(R.id.login_bind_et_identify)).setText(TestApp.server().smsCode("13800002604"));
        Steps.tap(check, R.id.ctv_checked_agreement);
        Steps.tap(check, R.id.login_button);
        TestApp.await("the new-password screen", () -> org.robolectric.Shadows.shadowOf(check).peekNextStartedActivity() != null);
        SetPasswordActivity set = (SetPasswordActivity) TestApp.follow(check);
        ((EditText) set.findViewById(R.id.edt_password)).setText("shan2604hai");
        Steps.tap(set, R.id.btn_confirm);
        TestApp.await("the sign-out after the change", () -> !AccountManager.instance().isLogin());

        TCPasswordLoginActivity login = TestApp.open(TCPasswordLoginActivity.class, TCPasswordLoginActivity.Companion.makeIntent("test"));
        ((EditText) login.findViewById(R.id.account_name_et_input)).setText("13800002604");
        ((EditText) login.findViewById(R.id.login_password_et_input)).setText("shan2604hai");
        login.findViewById(R.id.login_by_password_v_agreement).performClick();
        login.findViewById(R.id.login_by_password_v_submit).performClick();
        TestApp.await("the password log-in", () -> AccountManager.instance().isLogin());
        assertEquals(userId, AccountManager.instance().getUserId());
    }

    @Test
    public void aWrongPasswordShowsTheServersRefusal() {
        Steps.signIn("13800002602");
        AccountManager.instance().clear();
        TCPasswordLoginActivity login = TestApp.open(TCPasswordLoginActivity.class, TCPasswordLoginActivity.Companion.makeIntent("test"));
        ((EditText) login.findViewById(R.id.account_name_et_input)).setText("13800002602");
        ((EditText) login.findViewById(R.id.login_password_et_input)).setText("guess123");
        login.findViewById(R.id.login_by_password_v_agreement).performClick();
        login.findViewById(R.id.login_by_password_v_submit).performClick();
        TextView error = login.findViewById(R.id.login_by_password_tv_error_message);
        TestApp.await("the error", () -> error.getVisibility() == View.VISIBLE && error.getText().length() > 0);
        assertEquals("账号或密码错误", error.getText().toString());
        assertFalse(AccountManager.instance().isLogin());
        assertFalse(login.isFinishing());
    }

    /**
     * The account log-in the start page's "login_tc" opens (LoginActivity): its clear control empties the account,
     * and "忘记密码？" opens the reset-password form. The screen looks these views up inside its log-in form.
     */
    @Test
    public void accountLogInClearsTheAccountAndOpensTheResetForm() throws Exception {
        LoginActivity login = TestApp.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        EditText account = login.findViewById(R.id.et_user_name);
        View clear = login.findViewById(R.id.iv_clear_user_name);
        account.setText("13800002603");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", account.getText().toString());

        TextView forget = login.findViewById(R.id.tv_forget_pwd);
        assertEquals("忘记密码？", forget.getText().toString());
        forget.performClick();
        BindPhoneNumberActivity reset = (BindPhoneNumberActivity) TestApp.follow(login);
        assertEquals("重置密码", ((TextView) reset.findViewById(R.id.tv_title_tip)).getText().toString());
    }
}
