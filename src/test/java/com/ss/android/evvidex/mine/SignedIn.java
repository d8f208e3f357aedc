package com.ss.android.evvidex.mine;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.account.login.phone.PhoneMessageCodeActivity;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.setting.model.ThirdPartLoginHttpAgent;

import com.ss.android.evvidex.common.model.bean.ContributionModel;
import com.ss.android.evvidex.mine.model.MineHttpAgent;
import com.ss.android.evvidex.mine.model.SiteResultModel;
import com.ss.android.evvidex.mine.model.UserHttpAgent;

import org.robolectric.RuntimeEnvironment;

import platform.http.responsehandler.JsonResponseHandler;
import platform.http.responsehandler.SimpleJsonResponseHandler;

/**
 * Signing in as a user does it, for the jobs that need an account: the app asks the server for an SMS code for the
 * phone, the code screen opens, the code the server issued is typed, and the app keeps the account it got back.
 */
public final class SignedIn {
    private SignedIn() {
    }

    /** The first view under root whose text is this, or null. */
    public static TextView textView(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The site the server keeps for that user, read through the app's own request. */
    public static SiteResultModel site(String userId) {
        SiteResultModel[] got = {null};
        MineHttpAgent.getSiteResult(userId, new JsonResponseHandler<SiteResultModel>() {
            @Override
            public void success(SiteResultModel data) {
                got[0] = data;
            }
        });
        TestApp.await("the site of " + userId, () -> got[0] != null);
        return got[0];
    }

    /** The signed-in user follows that one through the app's own request. */
    public static void follow(String userId) {
        boolean[] done = {false};
        UserHttpAgent.updateUserFollowState(true, userId, new JsonResponseHandler<ContributionModel>() {
            @Override
            public void success(ContributionModel data) {
                done[0] = true;
            }
        });
        TestApp.await("following " + userId, () -> done[0]);
    }

    /** Signs in (or up) with the phone; returns the user id the app keeps. */
    public static String as(String phone) {
        String before = AccountManager.instance().getToken();
        boolean[] sent = {false};
        ThirdPartLoginHttpAgent.requestDynamicPassword(phone, new SimpleJsonResponseHandler() {
            @Override
            public void success() {
                sent[0] = true;
            }
        });
        TestApp.await("the SMS code", () -> sent[0]);
        String code = TestApp.server().smsCode(phone);
        PhoneMessageCodeActivity screen = TestApp.open(PhoneMessageCodeActivity.class,
                PhoneMessageCodeActivity.Companion.makeIntent("test", phone, "dynamic_login", false));
        View codeView = screen.findViewById(R.id.phone_message_v_code);
        ((EditText) ((ViewGroup) codeView).getChildAt(0)).setText(code);
        TestApp.await("the sign-in", () -> AccountManager.instance().isLogin() && !before.equals(AccountManager.instance().getToken()));
        TestApp.idle();
        forgetStartedScreens();
        return AccountManager.instance().getUserId();
    }

    /** Forgets the screens started so far (the sign-in's own follow-up screens), so a tap's screen comes next. */
    public static void forgetStartedScreens() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drained
        }
    }
}
