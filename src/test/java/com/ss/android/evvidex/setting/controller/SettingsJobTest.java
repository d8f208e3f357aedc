package com.ss.android.evvidex.setting.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.application.EvviDexMethod;
import com.ss.android.evvidex.account.login.Steps;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.splash.controller.SplashActivity;
import com.ss.android.evvidex.detail.model.BlackListHttpAgent;
import com.ss.android.evvidex.detail.controller.BlacklistResultModel;
import com.ss.android.evvidex.common.net.Pager;

import androidx.recyclerview.widget.RecyclerView;

import platform.http.responsehandler.JsonResponseHandler;
import platform.http.responsehandler.SimpleJsonResponseHandler;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** settings: a signed-in user opens the settings, sees who is signed in, and logs out back to the start screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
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
    public void showsTheAccountAndLogsOut() throws Exception {
        Steps.signIn("13800003201");
        String name = AccountManager.instance().getUserName();
        SettingActivity settings = TestApp.open(SettingActivity.class, SettingActivity.makeIntent("test"));
        assertEquals(name, ((TextView) settings.findViewById(R.id.set_user_name)).getText().toString());

        settings.findViewById(R.id.set_login_exit).performClick();
        TestApp.idle();
        assertFalse(AccountManager.instance().isLogin());
        Activity next = TestApp.follow(settings);
        assertEquals(SplashActivity.class, next.getClass());
    }

    @Test
    public void listsTheBlockedUserAndUnblocksThem() throws Exception {
        Steps.signIn("13800003202");
        String blocked = AccountManager.instance().getUserName();
        String blockedId = AccountManager.instance().getUserId();
        Steps.signIn("13800003203");
        boolean[] done = {false};
        BlackListHttpAgent.pull2BlackList(blockedId, new SimpleJsonResponseHandler() {
            @Override
            public void success() {
                done[0] = true;
            }
        }, false);
        TestApp.await("the block", () -> done[0]);

        SettingActivity settings = TestApp.open(SettingActivity.class, SettingActivity.makeIntent("test"));
        settings.findViewById(R.id.set_mng_blacklist).performClick();
        BlacklistManageActivity list = (BlacklistManageActivity) TestApp.follow(settings);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        TestApp.await("the blocked user", () -> Steps.textView(rows, blocked) != null);
        rows.findViewById(R.id.pop_blacklist).performClick();
        TestApp.await("the row to go", () -> Steps.textView(rows, blocked) == null);

        BlacklistResultModel[] held = {null};
        BlackListHttpAgent.getBlackList(AccountManager.instance().getUserId(), Pager.newPager(), new JsonResponseHandler<BlacklistResultModel>() {
            @Override
            public void success(BlacklistResultModel data) {
                held[0] = data;
            }
        });
        TestApp.await("the server's list", () -> held[0] != null);
        assertTrue(held[0].sites.isEmpty());
    }

    /** Fault caught: a request refused as not signed in (errNo 1: the session ended) on a page without its own handling leaves the account signed in or sends nobody back to log in. */
    @Test
    public void anExpiredSessionSignsOutAndReturnsToTheLogIn() throws Exception {
        String me = Steps.signIn("13800003204");
        // Screens that earlier tests finished are never destroyed here; drop them from the app's list as onDestroy does.
        for (SplashActivity s; (s = EvviDexMethod.findActivity(SplashActivity.class)) != null && s.isFinishing(); ) {
            EvviDexMethod.removeActivity(s);
        }
        TestApp.server().expireSessions(Long.parseLong(me));
        SettingActivity settings = TestApp.open(SettingActivity.class, SettingActivity.makeIntent("test"));
        TestApp.await("the way back to log in", () -> org.robolectric.Shadows.shadowOf(settings).peekNextStartedActivity() != null);
        assertFalse(AccountManager.instance().isLogin());
        assertTrue(ShadowToast.showedToast("登录状态已失效，请重新登录"));
        assertTrue(settings.isFinishing());
        Intent next = org.robolectric.Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("goto_login", false));
    }
}
