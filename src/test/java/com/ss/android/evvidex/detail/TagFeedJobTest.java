package com.ss.android.evvidex.detail;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.detail.controller.TagPageActivity;
import com.ss.android.evvidex.feed.FeedData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** feed_tag: a tag's page shows the posts published under that tag, and only those; an unknown tag shows the error state. */
@RunWith(RobolectricTestRunner.class)
public class TagFeedJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void tagPageShowsThePostsOfTheTag() throws Exception {
        FeedData.logIn("13800000501");
        JsonObject post = FeedData.publish("Harbor lights at dusk", "HarborLights").post_list.get(0).entry.getAsJsonObject();
        FeedData.publish("A post under another tag", "QuietRiver");
        JsonObject tag = post.getAsJsonArray("tags").get(0).getAsJsonObject();
        Activity page = TestApp.open(TagPageActivity.class,
                TagPageActivity.makeIntent("test", tag.get("tag_id").getAsString(), tag.get("tag_name").getAsString()));
        FeedData.awaitText(page.getWindow().getDecorView(), "Harbor lights at dusk");
        assertFalse(FeedData.shows(page.getWindow().getDecorView(), "A post under another tag"));
    }

    @Test
    public void aTagTheServerDoesNotKnowShowsTheErrorState() throws Exception {
        FeedData.logIn("13800000502");
        Activity page = TestApp.open(TagPageActivity.class, TagPageActivity.makeIntent("test", "999999999", "NoSuchTag"));
        FeedData.awaitText(page.getWindow().getDecorView(), "出错了,点击刷新");
    }
}
