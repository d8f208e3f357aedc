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

import com.ss.android.evvidex.common.app.UserSteps;
import com.ss.android.evvidex.setting.model.CollectHttpAgent;
import com.ss.android.evvidex.detail.controller.BlogDetailActivity;
import com.ss.android.evvidex.common.app.WebSteps;
import com.ss.android.evvidex.common.app.WebViewActivity;
import com.ss.android.evvidex.setting.personal.PersonalInfoBrowseManageActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * settings: a signed-in user opens the settings, sees who is signed in, opens each row (about with its version,
 * licences, blacklist, collections, clear cache, feedback, user terms), deletes the account from its page, and logs
 * out back to the start screen.
 */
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

        Steps.tap(settings, R.id.set_login_exit);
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
        Steps.tap(settings, R.id.set_mng_blacklist);
        BlacklistManageActivity list = (BlacklistManageActivity) TestApp.follow(settings);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        TestApp.await("the blocked user", () -> Steps.textView(rows, blocked) != null);
        Steps.tap(rows, R.id.pop_blacklist);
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

    /** Fault caught: the way back to log in after an expired session opens the splash's hot start, not the log-in entry. */
    @Test
    public void anExpiredSessionShowsTheLogInEntry() throws Exception {
        String me = Steps.signIn("13800003208");
        for (SplashActivity s; (s = EvviDexMethod.findActivity(SplashActivity.class)) != null && s.isFinishing(); ) {
            EvviDexMethod.removeActivity(s);
        }
        TestApp.server().expireSessions(Long.parseLong(me));
        SettingActivity settings = TestApp.open(SettingActivity.class, SettingActivity.makeIntent("test"));
        TestApp.await("the way back to log in", () -> org.robolectric.Shadows.shadowOf(settings).peekNextStartedActivity() != null);
        SplashActivity splash = (SplashActivity) TestApp.follow(settings);
        if (!com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils.getPersonalInfoProtectGuideHasShow()) {
            TestApp.clickInDialog(splash, R.id.tv_confirm);
        }
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof com.ss.android.evvidex.account.login.LoginEntryFragment);
    }

    @Test
    public void everyRowOpensItsPage() throws Exception {
        Steps.signIn("13800003207");
        String post = UserSteps.textPost("湖边日落", "傍晚的湖", null);
        Steps.signIn("13800003205");
        boolean[] collected = {false};
        CollectHttpAgent.postCollectPost(post, new SimpleJsonResponseHandler() {
            @Override
            public void success() {
                collected[0] = true;
            }
        });
        TestApp.await("the collected post", () -> collected[0]);
        SettingActivity settings = TestApp.open(SettingActivity.class, SettingActivity.makeIntent("test"));
        Steps.tap(settings, R.id.set_about);
        Activity about = TestApp.follow(settings);
        assertTrue(((TextView) about.findViewById(R.id.about_tv_version)).getText().toString().startsWith("V"));
        Steps.tap(settings, R.id.relevant_license);
        assertEquals("相关证照", ((TextView) TestApp.follow(settings).findViewById(R.id.page_title)).getText().toString());

        Steps.tap(settings, R.id.set_tv_personal_info_browse_manage);
        PersonalInfoBrowseManageActivity manage = (PersonalInfoBrowseManageActivity) TestApp.follow(settings);
        Steps.tap(manage, R.id.personal_browse_v_content_interaction);
        Activity interaction = TestApp.follow(manage);
        Steps.tap(interaction, R.id.personal_basic_v_collect_record);
        MineCollectActivity collections = (MineCollectActivity) TestApp.follow(interaction);
        TestApp.await("the collected post's cell", () -> Steps.textView(collections.getWindow().getDecorView(), "湖边日落") != null);
        Steps.tap((android.view.View) Steps.textView(collections.getWindow().getDecorView(), "湖边日落").getParent());
        assertEquals(BlogDetailActivity.class, TestApp.follow(collections).getClass());

        Steps.tap(settings, R.id.set_clear_cache);
        TestApp.idle();
        assertEquals(settings.getString(R.string.set_clear_undo), ShadowToast.getTextOfLatestToast());

        Steps.tap(settings, R.id.set_conversation);
        WebViewActivity feedback = (WebViewActivity) TestApp.follow(settings);
        WebSteps.tap(feedback, "submit", "content", "夜景模式在哪里");
        TestApp.await("the feedback among the most asked", () -> {
            try {
                return WebSteps.page(feedback).contains("<li>夜景模式在哪里</li>");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        WebSteps.tap(feedback, "history");
        assertTrue(WebSteps.page((WebViewActivity) TestApp.follow(feedback)).contains("夜景模式在哪里"));

        Thread.sleep(450);
        Steps.tap(settings, R.id.user_terms_view);
        WebViewActivity terms = (WebViewActivity) TestApp.follow(settings);
        assertTrue(WebSteps.page(terms).contains("<h1>用户协议</h1>"));
        WebSteps.tap(terms, "close");
        assertTrue(terms.isFinishing());
    }

    @Test
    public void deletesTheAccountFromItsPageAndMayKeepItAtTheNextSignIn() throws Exception {
        Steps.startApp(); // the privacy guide agreed: the app fetches its settings, the deletion page's address among them
        String me = Steps.signIn("13800003206");
        SettingActivity settings = TestApp.open(SettingActivity.class, SettingActivity.makeIntent("test"));
        Steps.tap(settings, R.id.set_userinfo);
        Activity info = TestApp.follow(settings);
        TestApp.await("the profile", () -> ((TextView) info.findViewById(R.id.userinfo_phone)).getText().length() > 0);
        Steps.tap(info, R.id.userinfo_del_account_layout);
        WebViewActivity page = (WebViewActivity) TestApp.follow(info);
        WebSteps.tap(page, "resign");
        TestApp.await("the sign-out", () -> !AccountManager.instance().isLogin());

        // signing in again within the wait offers to keep the account; keeping it signs in
        while (org.robolectric.Shadows.shadowOf(page).getNextStartedActivity() != null) {
            // the start screen that the sign-out opened; a second start of the app fails here
        }
        com.ss.android.evvidex.account.login.LoginEntryActivity entry = TestApp.open(com.ss.android.evvidex.account.login.LoginEntryActivity.class,
                com.ss.android.evvidex.account.login.LoginEntryActivity.Companion.makeIntent("test", -1, 0));
        Steps.askCode(entry.getWindow().getDecorView(), "13800003206");
        TestApp.await("the code screen", () -> org.robolectric.Shadows.shadowOf(entry).peekNextStartedActivity() != null);
        com.ss.android.evvidex.account.login.phone.PhoneMessageCodeActivity code =
                (com.ss.android.evvidex.account.login.phone.PhoneMessageCodeActivity) TestApp.follow(entry);
        Steps.typeCode(code, "13800003206");
        TestApp.await("the offer to keep the account", () -> Steps.dialogView(code, R.id.confirm_dialog_tv) != null);
        Steps.tap(Steps.dialogView(code, R.id.confirm_dialog_tv));
        TestApp.await("the account kept and signed in", () -> AccountManager.instance().isLogin());
        assertEquals(me, AccountManager.instance().getUserId());
    }
}
