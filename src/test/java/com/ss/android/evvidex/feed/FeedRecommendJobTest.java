package com.ss.android.evvidex.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.model.bean.FeedCard;
import com.ss.android.evvidex.common.model.bean.ModelKt;
import com.ss.android.evvidex.common.util.JsonUtil;
import com.ss.android.evvidex.detail.JobSetup;
import com.ss.android.evvidex.feed.controller.RecommendFragment;
import com.ss.android.evvidex.feed.view.RecommendCommonVideoHolder;
import com.ss.android.evvidex.main.controller.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** feed_recommend: the home screen's recommend feed shows the posts the server holds, with their pictures; 不感兴趣 takes one out for good. */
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
        View picture = FeedData.rowWith(recommend, "Recommended sunset over the bay").findViewById(R.id.item_feed_banner);
        FeedData.await("the card's picture", () -> FeedData.loaded(picture) != null);
    }

    /** Catches: a video card that comes without its author crashing the feed as its row binds. */
    @Test
    public void aVideoCardWithoutItsAuthorBinds() throws Exception {
        FeedData.logIn("13800000307");
        FragmentActivity main = (FragmentActivity) TestApp.open(MainActivity.class.getName());
        RecommendFragment feed = FragmentManager.findFragment(FeedData.fragmentView(main.getSupportFragmentManager(), RecommendFragment.class));
        FeedCard card = JsonUtil.fromJson("{\"type\":\"video\",\"entry\":{\"vid\":\"v9\",\"title\":\"Sea\"}}", FeedCard.class);
        ModelKt.fromType(card);
        RecommendCommonVideoHolder.make(feed, "tab_home_recommend", null).setItem(card);
    }

    /** Catches: the dislike not served or not kept (the post back on the next load), or the card left in the list. */
    @Test
    public void aDislikedPostLeavesTheFeedForGood() throws Exception {
        FeedData.logIn("13800000302");
        String tractor = FeedData.postId(FeedData.publish("Rusty tractor in the rain", "Farmland"));
        FeedData.publish("Blue door in an old wall");
        FeedData.logIn("13800000303");
        FragmentActivity main = (FragmentActivity) TestApp.open(MainActivity.class.getName());
        View feed = FeedData.fragmentView(main.getSupportFragmentManager(), RecommendFragment.class);
        FeedData.scrollTo(feed, "Rusty tractor in the rain");
        View reasons = dislikeDialog(main, feed, "Rusty tractor in the rain");
        JobSetup.tapText(reasons, "作品质量差");
        JobSetup.tapText(reasons, "相似作品过多");
        JobSetup.tapText(reasons, "作品质量差"); // a change of mind: that reason is taken back
        Thread.sleep(450); // the submit button takes one tap in 400 ms
        JobSetup.tapText(reasons, "提交(1)");
        FeedData.await("the post taken out", () -> !FeedData.shows(feed, "Rusty tractor in the rain"));
        assertEquals("将减少推荐此类内容", ShadowToast.getTextOfLatestToast());
        assertTrue(FeedData.shows(feed, "Blue door in an old wall"));

        assertFalse("the server keeps the dislike", FeedData.feedHas(tractor));
    }

    /**
     * The reasons decide what goes: 不喜欢作者 takes all the author's posts out, a tag's reason the posts of that tag
     * (by anyone), the rest only the post; submitting with no reason picked sends nothing.
     */
    @Test
    public void aDislikesReasonsDecideWhichPostsGo() throws Exception {
        FeedData.logIn("13800000305");
        String combine = FeedData.postId(FeedData.publish("Combine at dusk", "Harvest"));
        String mill = FeedData.postId(FeedData.publish("Old mill wheel"));
        FeedData.logIn("13800000304");
        String scarecrow = FeedData.postId(FeedData.publish("Scarecrow at noon"));
        FeedData.publish("Harvest moon over wheat", "Harvest");
        FeedData.logIn("13800000306");
        FragmentActivity main = (FragmentActivity) TestApp.open(MainActivity.class.getName());
        View feed = FeedData.fragmentView(main.getSupportFragmentManager(), RecommendFragment.class);
        FeedData.scrollTo(feed, "Harvest moon over wheat");
        View reasons = dislikeDialog(main, feed, "Harvest moon over wheat");
        JobSetup.tapText(reasons, "提交");
        assertTrue("no reason, nothing sent", JobSetup.dialogs(main).contains(reasons));
        JobSetup.tapText(reasons, "\"不喜欢作者：用户0304\"");
        JobSetup.tapText(reasons, "不喜欢\"Harvest\"类作品");
        Thread.sleep(450);
        JobSetup.tapText(reasons, "提交(2)");
        FeedData.await("the post taken out", () -> !FeedData.shows(feed, "Harvest moon over wheat"));

        assertTrue(FeedData.feedHas(mill));
        assertFalse("the author's other post", FeedData.feedHas(scarecrow));
        assertFalse("another author's post of that tag", FeedData.feedHas(combine));
    }

    /** Opens 不感兴趣 for the card with this title, from its share button; returns the reasons dialog. */
    private static View dislikeDialog(FragmentActivity main, View feed, String title) {
        FeedData.rowWith(feed, title).findViewById(R.id.interactive_share).performClick();
        TestApp.idle();
        JobSetup.focusDialogs(main);
        JobSetup.tapInList(main, R.id.share_other_recycler_view, "不感兴趣");
        return JobSetup.dialogWith(main, "作品质量差");
    }
}
