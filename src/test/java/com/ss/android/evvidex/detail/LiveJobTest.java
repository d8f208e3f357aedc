package com.ss.android.evvidex.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.account.login.Steps;
import com.ss.android.evvidex.common.app.WebViewActivity;
import com.ss.android.evvidex.detail.controller.VideoDetailActivity;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.main.live.message.TCPopupMessage;
import com.ss.android.evvidex.main.live.message.TCPopupMessageManager;
import com.ss.android.evvidex.main.live.message.TCPopupMessageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * live: a live's recording offered as playback shows as a live entry on the home page; a tap opens the recording. A live
 * that runs opens its page in the web screen, and the entries' 更多 the page of all lives.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void playbackEntryOnHomeOpensTheRecording() throws Exception {
        TestApp.startApp();
        long teacher = Long.parseLong(JobSetup.logIn("13800000511").getIdentity());
        VideoWatchJobTest.video("v0511", "Portrait lighting, live");
        TestApp.server().live(teacher, "playback", "v0511");
        JobSetup.logIn("13800000512");

        MainActivity home = (MainActivity) TestApp.open(MainActivity.class.getName());
        View header = home.findViewById(R.id.home_fl_live_header);
        JobSetup.await("the live entrance", () -> header.getVisibility() == View.VISIBLE);
        home.findViewById(R.id.home_ll_live_collapse_container).performClick(); // opens the list of lives
        JobSetup.await("the live entries", () -> ((ViewGroup) home.findViewById(R.id.home_rlv_live_expand_list)).getChildCount() > 0);
        ((ViewGroup) home.findViewById(R.id.home_rlv_live_expand_list)).getChildAt(0).findViewById(R.id.live_entry_rl_root).performClick();
        TestApp.idle();
        Activity opened = TestApp.follow(home);
        assertTrue(String.valueOf(opened), opened instanceof VideoDetailActivity);
        assertEquals("v0511", opened.getIntent().getStringExtra("vid"));
    }

    /** Catches: with every live closed (the server names no summary), the home still shows an empty live entrance. */
    @Test
    public void closedLivesLeaveNoEntrance() throws Exception {
        TestApp.startApp();
        for (String phone : new String[]{"13800000511", "13800000513", "13800000515"}) {
            TestApp.server().live(Long.parseLong(JobSetup.logIn(phone).getIdentity()), "close", null);
        }
        JobSetup.logIn("13800000516");

        MainActivity home = (MainActivity) TestApp.open(MainActivity.class.getName());
        JobSetup.await("the lives' answer", () -> {
            com.ss.android.evvidex.main.live.LiveEntryResponse r = com.ss.android.evvidex.main.live.HomeLiveManager.Companion.getInstance().getLatestResponse();
            return r != null && r.getAbstractItem() == null && !r.getList().isEmpty();
        });
        assertTrue("no live entrance", home.findViewById(R.id.home_fl_live_header).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aRunningLiveOpensItsPage() throws Exception {
        TestApp.startApp();
        long teacher = Long.parseLong(JobSetup.logIn("13800000513").getIdentity());
        TestApp.server().live(teacher, "open", null);
        JobSetup.logIn("13800000514");

        MainActivity home = (MainActivity) TestApp.open(MainActivity.class.getName());
        // its own answer, not the last one the home screen keeps (an earlier test's playback)
        JobSetup.await("the running live", () -> "直播中".contentEquals(((TextView) home.findViewById(R.id.home_tv_live_collapse_entry)).getText()));
        home.findViewById(R.id.home_ll_live_collapse_container).performClick();
        ViewGroup lives = home.findViewById(R.id.home_rlv_live_expand_list);
        JobSetup.await("the live entries", () -> lives.getChildCount() > 0);
        lives.getChildAt(0).findViewById(R.id.live_entry_rl_root).performClick();
        TestApp.idle();
        Activity page = TestApp.follow(home);
        assertTrue(String.valueOf(page), page instanceof WebViewActivity && !page.isFinishing());
        String html = loaded(page);
        assertTrue(html, html.contains("用户0513的直播") && html.contains("直播中"));

        Thread.sleep(500); // taps within 400 ms are dropped
        Steps.tap(lives.getChildAt(lives.getChildCount() - 1), R.id.live_entry_iv_more_icon); // 更多: the page of all lives
        Activity all = TestApp.follow(home);
        assertTrue(String.valueOf(all), all instanceof WebViewActivity);
        html = loaded(all);
        assertTrue(html, html.contains("用户0513的直播</a> 直播中"));
    }

    /** Catches: a live popup tapped away early left its timed hide pending, and that hide cut the next popup short. */
    @Test
    public void theNextPopupStaysItsTimeAfterOneIsTappedAway() throws Exception {
        JobSetup.logIn("13800000517");
        MainActivity home = (MainActivity) TestApp.open(MainActivity.class.getName());
        TCPopupMessageManager.setLatestSplashPaused(true); // as a splash screen sets it once left (the other cases leave theirs open)
        // two lives' notices, as the home's live poll sends them
        TCPopupMessageManager.sendMessage(new TCPopupMessage("直播提醒", "第一场开播了", "", -1, "", "", null));
        TCPopupMessageManager.sendMessage(new TCPopupMessage("直播提醒", "第二场开播了", "", -1, "", "", null));
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idleFor(Duration.ofSeconds(1));
        TextView body = home.findViewById(R.id.global_popup_message_tv_body);
        assertEquals("第一场开播了", body.getText().toString());
        View popup = (View) body.getParent();
        while (!(popup instanceof TCPopupMessageView)) popup = (View) popup.getParent();
        Thread.sleep(600); // read a moment: a popup gone within 500 ms of the wall clock counts as unseen and comes again
        popup.performClick(); // the first goes at a tap, the second follows it
        main.idleFor(Duration.ofSeconds(2));
        assertEquals("第二场开播了", body.getText().toString());
        for (int i = 0; i < 7; i++) { // 3.5 s on both clocks: within the second's 5 s, past the first's
            Thread.sleep(500);
            main.idleFor(Duration.ofMillis(500));
        }
        assertTrue("the second popup hid early", popup.isShown());
        popup.performClick(); // tapped away too, so no popup is left waiting for the next case
        main.idleFor(Duration.ofSeconds(2));
    }

    /** What the web view's engine gets at the address the screen loaded (the host has no engine to show it). */
    private static String loaded(Activity page) throws Exception {
        String url = shadowOf(find(page.getWindow().getDecorView())).getLastLoadedUrl();
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().string();
        }
    }

    private static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
