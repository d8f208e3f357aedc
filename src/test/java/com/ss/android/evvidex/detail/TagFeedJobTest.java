package com.ss.android.evvidex.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.account.login.Steps;
import com.ss.android.evvidex.common.entity.PhotoSelectedPram;
import com.ss.android.evvidex.detail.controller.BlogDetailActivity;
import com.ss.android.evvidex.detail.controller.TagPageActivity;
import com.ss.android.evvidex.feed.FeedData;
import com.ss.android.evvidex.publish.controller.PhotoPublishStartActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * feed_tag: a tag's page shows the posts published under that tag, and only those; an unknown tag shows the error state.
 * Its new-post button opens the publish entry, which closes or publishes under the tag.
 */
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

    /** The publish entry stays closed until the new-post button asks for it; its close closes it, 发图片 publishes under the tag. */
    @Test
    public void theNewPostButtonOpensThePublishEntryThatPublishesUnderTheTag() throws Exception {
        FeedData.logIn("13800000503");
        BlogDetailActivity post = JobSetup.openPost(FeedData.postId(FeedData.publish("Pier at noon", "PierNoon")));
        JobSetup.await("the tag chip", () -> JobSetup.texts(post).contains("#PierNoon"));
        while (shadowOf(post).getNextStartedActivity() != null) ; // the screens opened before
        JobSetup.tapText(post.getWindow().getDecorView(), "#PierNoon");
        Activity page = TestApp.follow(post);
        FeedData.awaitText(page.getWindow().getDecorView(), "Pier at noon");
        View entry = page.findViewById(R.id.circle_rl_entry_container);
        assertEquals("closed until asked for", View.GONE, entry.getVisibility());
        Steps.tap(page, R.id.iv_new_topic_post);
        Steps.tap(page, R.id.publish_entry_iv_close_icon);
        assertEquals(View.GONE, entry.getVisibility());
        Thread.sleep(450); // the new-post button takes one tap in 400 ms
        Steps.tap(page, R.id.iv_new_topic_post);
        assertTrue(Steps.textView(entry, "发图片") != null);
        Steps.tap(page, R.id.publish_entry_ll_photo_group);
        Intent publish = shadowOf(page).getNextStartedActivity();
        assertEquals(PhotoPublishStartActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("PierNoon", ((PhotoSelectedPram) publish.getSerializableExtra("photo_selected_pram")).circleTags.get(0).tag_name);
        assertEquals(View.GONE, entry.getVisibility());
    }
}
