package com.ss.android.evvidex.feed;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.feed.controller.FollowFragment;
import com.ss.android.evvidex.main.controller.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** feed_follow: the home screen's follow feed shows the posts of the people the user follows, not of others. */
@RunWith(RobolectricTestRunner.class)
public class FeedFollowJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void followFeedShowsPostsOfFollowedUsers() throws Exception {
        String followed = FeedData.logIn("13800000401");
        FeedData.publish("Canal boats at first light");
        FeedData.logIn("13800000402");
        FeedData.publish("Someone not followed");
        FeedData.logIn("13800000403");
        FeedData.follow(followed);
        Activity main = TestApp.open(MainActivity.class.getName());
        FeedData.awaitText(main.findViewById(R.id.v_home_header), "关注");
        FeedData.tap(main.findViewById(R.id.v_home_header), "关注");
        View follow = FeedData.fragmentView(((FragmentActivity) main).getSupportFragmentManager(), FollowFragment.class);
        FeedData.awaitText(follow, "Canal boats at first light");
        assertFalse(FeedData.shows(follow, "Someone not followed"));
    }
}
