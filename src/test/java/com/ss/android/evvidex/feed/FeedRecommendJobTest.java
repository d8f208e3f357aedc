package com.ss.android.evvidex.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.detail.JobSetup;
import com.ss.android.evvidex.feed.controller.RecommendFragment;
import com.ss.android.evvidex.main.controller.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** feed_recommend: the home screen's recommend feed shows the posts the server holds; 不感兴趣 takes one out for good. */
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

    /** Catches: the dislike not served or not kept (the post back on the next load), or the card left in the list. */
    @Test
    public void aDislikedPostLeavesTheFeedForGood() throws Exception {
        FeedData.logIn("13800000302");
        FeedData.publish("Rusty tractor in the rain", "Farmland");
        FeedData.publish("Blue door in an old wall");
        FeedData.logIn("13800000303");
        FragmentActivity main = (FragmentActivity) TestApp.open(MainActivity.class.getName());
        View feed = FeedData.fragmentView(main.getSupportFragmentManager(), RecommendFragment.class);
        FeedData.awaitText(feed, "Rusty tractor in the rain");
        FeedData.rowWith(feed, "Rusty tractor in the rain").findViewById(R.id.interactive_share).performClick();
        TestApp.idle();
        JobSetup.focusDialogs(main);
        JobSetup.tapInList(main, R.id.share_other_recycler_view, "不感兴趣");
        View reasons = JobSetup.dialogWith(main, "作品质量差");
        assertTrue(JobSetup.texts(reasons).toString(), JobSetup.texts(reasons).contains("不喜欢\"Farmland\"类作品"));
        JobSetup.tapText(reasons, "作品质量差");
        JobSetup.tapText(reasons, "相似作品过多");
        JobSetup.tapText(reasons, "作品质量差"); // a change of mind: that reason is taken back
        JobSetup.tapText(reasons, "不喜欢\"Farmland\"类作品");
        Thread.sleep(450); // the submit button takes one tap in 400 ms
        JobSetup.tapText(reasons, "提交(2)");
        FeedData.await("the post taken out", () -> !FeedData.shows(feed, "Rusty tractor in the rain"));
        assertEquals("将减少推荐此类内容", ShadowToast.getTextOfLatestToast());
        assertTrue(FeedData.shows(feed, "Blue door in an old wall"));

        FragmentActivity again = (FragmentActivity) TestApp.open(MainActivity.class.getName());
        View reloaded = FeedData.fragmentView(again.getSupportFragmentManager(), RecommendFragment.class);
        FeedData.awaitText(reloaded, "Blue door in an old wall");
        assertFalse("the server keeps the dislike", FeedData.shows(reloaded, "Rusty tractor in the rain"));
    }
}
