package com.ss.android.evvidex.account.login;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.account.login.phone.PhoneMessageCodeActivity;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.setting.model.ThirdPartLoginHttpAgent;
import com.ss.android.evvidex.splash.controller.SplashActivity;

import java.util.HashMap;
import java.util.Map;

import platform.http.HttpAgent;
import platform.http.responsehandler.JsonResponseHandler;

/** What the account job tests share: waiting for the server's answers, and the log-ins as the user does them. */
public final class Steps {
    private Steps() {
    }

    /** The first shown view under root whose text contains this, or null. */
    public static TextView textView(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Starts the app as the launcher does, as nobody: an earlier test of this run may have left an account signed in. */
    public static SplashActivity startApp() {
        AccountManager.instance().clear();
        return TestApp.startApp();
    }

    /** Taps the view with this id under page as a user does (see tap(View)). */
    public static void tap(View page, int id) {
        View v = page.findViewById(id);
        assertTrue(page.getResources().getResourceEntryName(id) + " isn't there", v != null);
        tap(v);
    }

    /** Taps the view with this id on the screen as a user does (see tap(View)). */
    public static void tap(android.app.Activity screen, int id) {
        tap(screen.getWindow().getDecorView(), id);
    }

    /** Taps this view as a user does, scrolled to if need be: it shows, with a size, on screen. */
    public static void tap(View v) {
        android.graphics.Rect r = new android.graphics.Rect();
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        assertTrue((v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.toString()) + " can't be seen",
                v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && v.getGlobalVisibleRect(r)
                        && r.bottom <= v.getRootView().getHeight());
        v.performClick();
        TestApp.idle();
    }

    /** On the log-in page under root: types the phone, ticks the agreement and asks for the code. */
    public static void askCode(View page, String phone) {
        ((EditText) page.findViewById(R.id.login_phone_number_et_input)).setText(phone);
        tap(page, R.id.login_by_phone_v_agreement);
        tap(page, R.id.login_by_phone_v_submit);
        TestApp.await("the SMS code for " + phone, () -> TestApp.server().smsCode(phone) != null);
    }

    /** On the code screen: types the code the server sent. */
    public static void typeCode(PhoneMessageCodeActivity screen, String phone) {
        ViewGroup code = screen.findViewById(R.id.phone_message_v_code);
        ((EditText) code.getChildAt(0)).setText(TestApp.server().smsCode(phone));
    }

    /** The phone log-in from the splash screen as the user does it; returns the code screen, signed in. */
    public static PhoneMessageCodeActivity logInFromSplash(String phone) throws Exception {
        SplashActivity splash = startApp();
        View page = splash.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        askCode(page, phone);
        TestApp.await("the code screen", () -> org.robolectric.Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        PhoneMessageCodeActivity codeScreen = (PhoneMessageCodeActivity) TestApp.follow(splash);
        typeCode(codeScreen, phone);
        TestApp.await("the log-in", () -> AccountManager.instance().isLogin());
        return codeScreen;
    }

    /** Signs in (or up) with the phone through the app's own requests, as the code screen does; returns the user id. */
    public static String signIn(String phone) {
        boolean[] sent = {false};
        ThirdPartLoginHttpAgent.requestDynamicPassword(phone, new JsonResponseHandler<Object>() {
            @Override
            public void success(Object o) {
                sent[0] = true;
            }
        });
        TestApp.await("the SMS code", () -> sent[0]);
        LoginData[] got = {null};
        ThirdPartLoginHttpAgent.loginWithDynamicPasswrod(phone, TestApp.server().smsCode(phone), new JsonResponseHandler<LoginData>() {
            @Override
            public void success(LoginData d) {
                d.setLoginType("cellphone");
                LoginState.Companion.getInstance().loginSuccess(null, d, null);
                got[0] = d;
            }
        });
        TestApp.await("the sign-in of " + phone, () -> got[0] != null);
        return AccountManager.instance().getUserId();
    }

    /** The signed-in user publishes a text post under that tag, as the publish screen's request does. */
    public static void publish(String title, String tag) {
        Map<String, String> fields = new HashMap<>();
        fields.put("title", title);
        fields.put("content", title);
        fields.put("type", "text");
        fields.put("tags[0]", tag);
        boolean[] done = {false};
        HttpAgent.post(Urls.TC_USER_POST_POST, fields, new JsonResponseHandler<Object>() {
            @Override
            public void success(Object o) {
                done[0] = true;
            }
        });
        TestApp.await("the post " + title, () -> done[0]);
    }

    /** On the splash screen's log-in page: agrees and taps Douyin sign-in; returns the splash, signed in. */
    public static SplashActivity douyinFromSplash() throws Exception {
        SplashActivity splash = startApp();
        View page = splash.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        tap(page, R.id.login_by_phone_v_agreement);
        tap(page, R.id.login_more_view_iv_dy);
        TestApp.follow(splash); // the sign-in SDK's answer comes back to the app's entry activity
        TestApp.await("the sign-in", () -> AccountManager.instance().isLogin());
        return splash;
    }

    /** The view with this id in a shown dialog (one built in onCreateDialog too; of a page's fragments too), or null. */
    public static View dialogView(androidx.fragment.app.FragmentActivity activity, int id) {
        return dialogView(activity.getSupportFragmentManager(), id);
    }

    private static View dialogView(androidx.fragment.app.FragmentManager manager, int id) {
        for (androidx.fragment.app.Fragment f : manager.getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment) {
                android.app.Dialog d = ((androidx.fragment.app.DialogFragment) f).getDialog();
                View v = d != null && d.isShowing() ? d.findViewById(id) : null;
                if (v != null) return v;
            }
            View inner = f.isAdded() ? dialogView(f.getChildFragmentManager(), id) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
