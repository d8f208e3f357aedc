package com.ss.android.evvidex.topic;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.detail.controller.NewTopicPageActivity;
import com.ss.android.evvidex.feed.FeedData;
import com.ss.android.evvidex.feed.controller.HotTopicActivity;
import com.ss.android.evvidex.feed.controller.RecommendFragment;
import com.ss.android.evvidex.main.controller.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * topic: the home feed's hot-topic card opens the hot topics list, which shows the server's topics; tapping one opens
 * its page with its posts.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void hotTopicOpensItsPageWithItsPosts() throws Exception {
        FeedData.logIn("13800002001");
        FeedData.join(FeedData.publish("Foggy forest morning", "MistyWoods", "PineRidge"));
        FragmentActivity main = (FragmentActivity) TestApp.open(MainActivity.class.getName()); // the home feed's hot-topic card
        View feed = FeedData.fragmentView(main.getSupportFragmentManager(), RecommendFragment.class);
        FeedData.scrollTo(feed, "查看全部");
        FeedData.tap(feed, "查看全部");
        Activity hot = TestApp.follow(main);
        assertTrue(hot instanceof HotTopicActivity);
        FeedData.awaitText(hot.getWindow().getDecorView(), "MistyWoods");
        for (String topic : new String[]{"MistyWoods", "PineRidge"}) { // both on one screen, with their 浏览 line
            View views = FeedData.rowWith(hot.getWindow().getDecorView(), topic).findViewById(R.id.hot_topic_views_tv);
            android.graphics.Rect r = new android.graphics.Rect();
            assertTrue(topic, views.getGlobalVisibleRect(r) && r.height() == views.getHeight() && r.width() > 0);
        }
        FeedData.tap(hot.getWindow().getDecorView(), "MistyWoods");
        Activity page = TestApp.follow(hot);
        assertTrue(page instanceof NewTopicPageActivity);
        FeedData.awaitText(page.getWindow().getDecorView(), "Foggy forest morning");
    }
}
