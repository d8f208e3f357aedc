package com.ss.android.evvidex.topic;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.detail.controller.NewTopicPageActivity;
import com.ss.android.evvidex.feed.FeedData;
import com.ss.android.evvidex.feed.controller.HotTopicActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** topic: the hot topics list shows the server's topics; tapping one opens its page with its posts. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void hotTopicOpensItsPageWithItsPosts() throws Exception {
        FeedData.logIn("13800002001");
        FeedData.join(FeedData.publish("Foggy forest morning", "MistyWoods"));
        Activity hot = TestApp.open(HotTopicActivity.class, HotTopicActivity.Companion.make("test"));
        FeedData.awaitText(hot.getWindow().getDecorView(), "MistyWoods");
        FeedData.tap(hot.getWindow().getDecorView(), "MistyWoods");
        Activity page = TestApp.follow(hot);
        assertTrue(page instanceof NewTopicPageActivity);
        FeedData.awaitText(page.getWindow().getDecorView(), "Foggy forest morning");
    }
}
