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
import com.ss.android.evvidex.account.model.AccountHttpAgent;
import com.ss.android.evvidex.application.EvviDexMethod;
import com.ss.android.evvidex.common.app.UserSteps;
import com.ss.android.evvidex.setting.controller.CheckCaptchaActivity;
import com.ss.android.evvidex.setting.controller.PhoneNumberActivity;
import com.ss.android.evvidex.setting.controller.UnbindPhoneNumberFragment;
import com.ss.android.evvidex.setting.controller.UserInfoActivity;
import com.ss.android.evvidex.setting.model.ThirdPartLoginHttpAgent;
import com.ss.android.evvidex.topic.model.EmptyResult;

import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

import platform.http.responsehandler.JsonResponseHandler;
import platform.http.responsehandler.SimpleJsonResponseHandler;
import platform.http.result.FailedResult;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * bind_phone: an account made by a third-party sign-in is asked to bind a phone; the user types the number, gets the
 * SMS code, types it, and the account now has that phone (a later phone log-in reaches the same account); a phone
 * that another account holds leads to the conflict screen; a user changes (rebind) and unbinds the account's phone.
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
        assertTrue(Steps.textView(page, "抖音") == null && Steps.textView(page, "随便看看") == null); // the log-in page's other entries stay there
        ((EditText) page.findViewById(R.id.login_phone_number_et_input)).setText(PHONE);
        Steps.tap(page, R.id.login_by_phone_v_submit);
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

    /** The phone's other account, with no works, is unregistered on the conflict screen; the bind then goes through with the same code. */
    @Test
    public void aPhoneOfAnotherAccountIsFreedOnTheConflictScreen() throws Exception {
        MobileConflictActivity conflict = conflictScreen("13800002802");
        PhoneMessageCodeActivity code = codeScreen;
        String douyin = AccountManager.instance().getUserId();
        assertTrue(UserSteps.texts(conflict.getWindow().getDecorView()).contains("用户2802"));
        Steps.tap(conflict, R.id.unregister);
        TestApp.idle();
        Steps.tap(Steps.dialogView(conflict, R.id.confirm_dialog_tv));
        assertEquals("尚未同意“用户协议”", ShadowToast.getTextOfLatestToast());
        Steps.tap(Steps.dialogView(conflict, R.id.user_agreement_checkbox));
        Steps.tap(Steps.dialogView(conflict, R.id.confirm_dialog_tv));
        TestApp.await("the other account gone", () -> conflict.findViewById(R.id.deletedAccount).getVisibility() == View.VISIBLE);
        Steps.tap(conflict, R.id.ok);
        assertEquals(Activity.RESULT_OK, shadowOf(conflict).getResultCode());
        code.getSupportFragmentManager().getFragments().get(0).onActivityResult(13, Activity.RESULT_OK, null);
        TestApp.await("the bind", code::isFinishing);

        AccountManager.instance().clear();
        assertEquals(douyin, Steps.signIn("13800002802"));
    }

    /** Fault caught: an account with works is not unregistered from here: the conflict screen offers only OK. */
    @Test
    public void anAccountWithWorksIsNotUnregisteredFromTheConflictScreen() throws Exception {
        Steps.signIn("13800002803");
        Steps.publish("山间小路", "徒步");
        MobileConflictActivity conflict = conflictScreen("13800002803");
        assertEquals(View.GONE, conflict.findViewById(R.id.unregister).getVisibility());
        assertEquals(View.VISIBLE, conflict.findViewById(R.id.ok).getVisibility());
        assertEquals("1", ((TextView) conflict.findViewById(R.id.posts)).getText().toString());
    }

    private PhoneMessageCodeActivity codeScreen;

    /** A Douyin sign-up binds a phone that another account holds, and opens the conflict screen. */
    private MobileConflictActivity conflictScreen(String phone) throws Exception {
        Steps.signIn(phone);
        AccountManager.instance().clear();
        SplashActivity splash = Steps.douyinFromSplash();
        TestApp.await("the bind screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        BindPhoneActivity bind = (BindPhoneActivity) TestApp.follow(splash);
        View page = bind.getWindow().getDecorView();
        ((EditText) page.findViewById(R.id.login_phone_number_et_input)).setText(phone);
        Steps.tap(page, R.id.login_by_phone_v_submit);
        TestApp.await("the code screen", () -> shadowOf(bind).peekNextStartedActivity() != null);
        codeScreen = (PhoneMessageCodeActivity) TestApp.follow(bind);
        Steps.typeCode(codeScreen, phone);
        TestApp.await("the conflict dialog", () -> Steps.dialogView(codeScreen, R.id.confirm_dialog_tv) != null);
        Steps.tap(Steps.dialogView(codeScreen, R.id.confirm_dialog_tv));
        TestApp.idle();
        assertFalse(codeScreen.isFinishing());
        MobileConflictActivity conflict = (MobileConflictActivity) TestApp.follow(codeScreen);
        TestApp.await("both accounts", () -> ((TextView) conflict.findViewById(R.id.title)).getText().length() > 0);
        return conflict;
    }

    /** rebind: from the profile's phone row the user changes the phone, proving the new one by its SMS code. */
    @Test
    public void rebindsThePhone() throws Exception {
        String me = Steps.signIn("13800002804");
        PhoneNumberActivity phone = phoneScreen();
        View page = phone.getSupportFragmentManager().getFragments().get(0).getView();
        ((EditText) page.findViewById(R.id.edt_origin_phone)).setText("13800002804");
        ((EditText) page.findViewById(R.id.edt_new_phone)).setText("13800002805");
        Steps.tap(page, R.id.btn_confirm);
        TestApp.await("the code screen", () -> shadowOf(phone).peekNextStartedActivity() != null);
        CheckCaptchaActivity check = (CheckCaptchaActivity) TestApp.follow(phone);
        ((EditText) check.findViewById(R.id.edt_captcha)).setText(TestApp.server().smsCode("13800002805"));
        Steps.tap(check, R.id.btn_confirm);
        TestApp.await("the rebind", check::isFinishing);
        AccountManager.instance().clear();
        assertEquals(me, Steps.signIn("13800002805"));
    }

    /** unbind: an account that can also sign in with Weibo unbinds its phone; a wrong code is refused first. */
    @Test
    public void unbindsThePhoneAfterAWrongCode() throws Exception {
        Steps.signIn("13800002806");
        boolean[] bound = {false};
        ThirdPartLoginHttpAgent.bindSina("{\"uid\":\"wb2806\",\"access_token\":\"t2806\"}", new SimpleJsonResponseHandler() {
            @Override
            public void success() {
                bound[0] = true;
            }
        });
        TestApp.await("the Weibo binding", () -> bound[0]);
        PhoneNumberActivity phone = phoneScreen();
        UserSteps.tap(phone.getWindow().getDecorView(), "解绑手机号");
        ((androidx.viewpager.widget.ViewPager) phone.findViewById(R.id.view_pager)).computeScroll(); // the frame the host doesn't draw
        TestApp.idle();
        View page = null;
        for (androidx.fragment.app.Fragment f : phone.getSupportFragmentManager().getFragments()) {
            if (f instanceof UnbindPhoneNumberFragment) page = f.getView();
        }
        assertEquals("解绑", ((TextView) page.findViewById(R.id.btn_confirm)).getText().toString());
        ((EditText) page.findViewById(R.id.edt_origin_phone)).setText("13800002806");
        Steps.tap(page, R.id.captcha_text);
        TestApp.await("the SMS code", () -> TestApp.server().smsCode("13800002806") != null);
        ((EditText) page.findViewById(R.id.edt_new_phone)).setText("000000".equals(TestApp.server().smsCode("13800002806")) ? "111111" : "000000");
        Steps.tap(page, R.id.btn_confirm);
        TestApp.await("the refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) page.findViewById(R.id.edt_new_phone)).setText(TestApp.server().smsCode("13800002806"));
        Thread.sleep(450);
        Steps.tap(page, R.id.btn_confirm);
        TestApp.await("the unbind", phone::isFinishing);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
    }

    /** Fault caught: the server unbinds no phone that is the account's only way in, and none without the SMS code. */
    @Test
    public void theOnlyWayInIsNotUnbound() {
        Steps.signIn("13800002807");
        String[] refusal = {null};
        JsonResponseHandler<EmptyResult> handler = new JsonResponseHandler<EmptyResult>() {
            @Override
            public void success(EmptyResult data) {
                refusal[0] = "unbound";
            }

            @Override
            public void failed(FailedResult r) {
                refusal[0] = EvviDexMethod.getErrorResultMessage(r);
            }
        };
        AccountHttpAgent.postUnbindPhoneNumber(null, "13800002807", "", "unbind", handler);
        TestApp.await("the refusal without a code", () -> refusal[0] != null);
        assertEquals("验证码错误或已过期", refusal[0]);
        refusal[0] = null;
        ThirdPartLoginHttpAgent.sendCaptcha("13800002807", "unbind_phone", new SimpleJsonResponseHandler() {
            @Override
            public void success() {
            }
        });
        TestApp.await("the SMS code", () -> TestApp.server().smsCode("13800002807") != null);
        AccountHttpAgent.postUnbindPhoneNumber(null, "13800002807", TestApp.server().smsCode("13800002807"), "unbind", handler);
        TestApp.await("the refusal", () -> refusal[0] != null);
        assertEquals("手机号是该账号唯一的登录方式，不能解绑", refusal[0]);
    }

    /** The phone screen, opened from the profile's phone row. */
    private static PhoneNumberActivity phoneScreen() throws Exception {
        UserInfoActivity info = TestApp.open(UserInfoActivity.class, UserInfoActivity.markIntent("test"));
        TestApp.await("the phone", () -> ((TextView) info.findViewById(R.id.userinfo_phone)).getText().length() > 0);
        while (shadowOf(info).getNextStartedActivity() != null) {
            // screens that the sign-in opened
        }
        Steps.tap(info, R.id.userinfo_phone_layout);
        TestApp.await("the phone screen", () -> shadowOf(info).peekNextStartedActivity() != null);
        return (PhoneNumberActivity) TestApp.follow(info);
    }
}
