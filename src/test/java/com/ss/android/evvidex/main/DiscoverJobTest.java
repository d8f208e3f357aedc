package com.ss.android.evvidex.main;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.feed.FeedData;
import com.ss.android.evvidex.find.controller.HomeCircleActivity;
import com.ss.android.evvidex.main.controller.HomeDiscoverFragment;
import com.ss.android.evvidex.main.controller.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** discover: the find tab shows the hot circles; its "hot circles" header opens the circles page with their posts. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void findTabShowsHotCirclesAndOpensTheCirclesPage() throws Exception {
        FeedData.logIn("13800001801");
        FeedData.join(FeedData.publish("Dunes under a full moon", "DesertNights"));
        Activity main = TestApp.open(MainActivity.class.getName());
        main.findViewById(R.id.vg_find).performClick();
        View screen = FeedData.fragmentView(((FragmentActivity) main).getSupportFragmentManager(), HomeDiscoverFragment.class);
        FeedData.awaitText(screen, "DesertNights");
        FeedData.rowWith(screen, "热门圈子").findViewById(R.id.home_discover_head_more).performClick();
        Activity circles = TestApp.follow(main);
        assertTrue(circles instanceof HomeCircleActivity);
        FeedData.awaitText(circles.getWindow().getDecorView(), "Dunes under a full moon");
    }
}
