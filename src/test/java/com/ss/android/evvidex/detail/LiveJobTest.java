package com.ss.android.evvidex.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.detail.controller.VideoDetailActivity;
import com.ss.android.evvidex.main.controller.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** live: a live's recording offered as playback shows as a live entry on the home page; a tap opens the recording. */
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
}
