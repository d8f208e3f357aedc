package com.ss.android.evvidex.splash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.account.login.LoginEntryFragment;
import com.ss.android.evvidex.account.login.Steps;
import com.ss.android.evvidex.account.login.phone.PhoneMessageCodeActivity;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.dynamic.controller.ReviewFragment;
import com.ss.android.evvidex.feed.FeedData;
import com.ss.android.evvidex.main.controller.HomeDiscoverFragment;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.main.controller_v2.HomeFragmentV2;
import com.ss.android.evvidex.mine.home.MainUserFragment;
import com.ss.android.evvidex.setting.controller.AboutActivity;
import com.ss.android.evvidex.setting.controller.SettingActivity;
import com.ss.android.evvidex.splash.controller.SplashActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * start and home, as a new user meets them: the user declines the privacy guide and reads why the app asks, then
 * agrees and signs in; the main screen's guide over the discover tab shows on screen and its OK closes it; each tab of
 * the bottom bar shows and opens its page by a tap; a post opened from the feed shows its picture, loaded from this
 * machine. Later the user asks whether a newer version is out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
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
    public void declinesThenAgreesSignsInAndUsesTheBottomBar() throws Exception {
        AccountManager.instance().clear();
        SplashActivity splash = TestApp.launch();
        TestApp.clickInDialog(splash, R.id.protect_dialog_tv_no_use_for_now);
        TextView body = (TextView) Steps.dialogView(splash, R.id.persuade_to_stay_tv_body);
        assertTrue(body.getText().toString(), body.isShown() && body.getText().toString().contains("《用户协议》")
                && body.getText().toString().contains("《隐私政策》"));
        assertTrue(onScreen(Steps.dialogView(splash, R.id.persuade_to_stay_tv_disagree), splash));
        View agree = Steps.dialogView(splash, R.id.persuade_to_stay_tv_agree);
        assertTrue(onScreen(agree, splash));
        agree.performClick();
        TestApp.idle();
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LoginEntryFragment);

        Steps.askCode(splash.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView(), "13800001801");
        TestApp.await("the code screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        PhoneMessageCodeActivity code = (PhoneMessageCodeActivity) TestApp.follow(splash);
        Steps.typeCode(code, "13800001801");
        TestApp.await("the log-in", () -> AccountManager.instance().isLogin());
        FeedData.publish("港口的清晨");

        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        View know = main.findViewById(R.id.new_tab_already_know);
        TestApp.await("the guide over the discover tab", know::isShown);
        assertTrue(onScreen(know, main));
        know.performClick();
        assertFalse(main.findViewById(R.id.main_fl_hollow).isShown());

        FragmentManager pages = main.getSupportFragmentManager();
        tap(main, R.id.vg_find, () -> shown(pages, HomeDiscoverFragment.class));
        tap(main, R.id.vg_dynamic, () -> shown(pages, ReviewFragment.class));
        tap(main, R.id.vg_mine, () -> shown(pages, MainUserFragment.class));
        tap(main, R.id.vg_home, () -> shown(pages, HomeFragmentV2.class));
        tap(main, R.id.vg_publish, () -> main.findViewById(R.id.main_rl_entry_container).isShown());

        main.onBackPressed(); // closes the publish entries
        View feed = FeedData.fragmentView(pages, HomeFragmentV2.class);
        FeedData.awaitText(feed, "港口的清晨");
        FeedData.tap(feed, "港口的清晨");
        Activity post = TestApp.follow(main);
        TestApp.await("the post's picture", () -> FeedData.loaded(post.findViewById(R.id.fl_container)) != null);
        assertTrue(Urls.API_IMAGE_SERVER_URL, Urls.API_IMAGE_SERVER_URL.startsWith(TestApp.server().url()));
    }

    /** The version the app reports is the manifest's; with no newer release, checking for one says so. */
    @Test
    public void checkingForANewVersionWithNoneNewerSaysItIsTheLatest() throws Exception {
        TestApp.server().withdrawRelease();
        Steps.signIn("13800001802");
        SettingActivity settings = TestApp.open(SettingActivity.class, SettingActivity.makeIntent("test"));
        settings.findViewById(R.id.set_check_version).performClick();
        TestApp.await("the answer", () -> "已经是最新版".equals(ShadowToast.getTextOfLatestToast()));
        AboutActivity about = (AboutActivity) TestApp.open(AboutActivity.class.getName());
        assertTrue(((TextView) about.findViewById(R.id.about_tv_version)).getText().toString().startsWith("V7.60.5 "));
    }

    private static void tap(Activity main, int tab, java.util.function.BooleanSupplier opened) {
        View v = main.findViewById(tab);
        assertTrue(main.getResources().getResourceEntryName(tab), onScreen(v, main));
        v.performClick();
        TestApp.await(main.getResources().getResourceEntryName(tab) + "'s page", opened);
    }

    private static boolean shown(FragmentManager pages, Class<?> page) {
        View v = FeedData.fragmentView(pages, page);
        return v != null && v.isShown();
    }

    /** Shown, with a size, and inside the screen. */
    private static boolean onScreen(View v, Activity screen) {
        Rect r = new Rect();
        return v != null && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && v.getGlobalVisibleRect(r)
                && r.bottom <= screen.getWindow().getDecorView().getHeight();
    }
}
