package com.ss.android.evvidex.feed;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.feed.controller.RecommendFragment;
import com.ss.android.evvidex.main.controller.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** feed_recommend: the home screen's recommend feed shows the posts the server holds. */
@RunWith(RobolectricTestRunner.class)
public class FeedRecommendJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void recommendFeedShowsAPublishedPost() throws Exception {
        FeedData.logIn("13800000301");
        FeedData.publish("Recommended sunset over the bay");
        Activity main = TestApp.open(MainActivity.class.getName());
        View recommend = FeedData.fragmentView(((FragmentActivity) main).getSupportFragmentManager(), RecommendFragment.class);
        FeedData.awaitText(recommend, "Recommended sunset over the bay");
    }
}
