package com.ss.android.evvidex.circle;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.circle.controller.CircleCategoryActivity;
import com.ss.android.evvidex.detail.controller.TagPageActivity;
import com.ss.android.evvidex.feed.FeedData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** circle: a user joins a circle on its page, and the circle then shows under "my circles". */
@RunWith(RobolectricTestRunner.class)
public class CircleJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void joinedCircleShowsInMyCircles() throws Exception {
        FeedData.logIn("13800002101");
        JsonObject post = FeedData.publish("Stars over the ridge", "NightOwlsClub").post_list.get(0).entry.getAsJsonObject();
        JsonObject tag = post.getAsJsonArray("tags").get(0).getAsJsonObject();
        FeedData.logIn("13800002102");
        Activity page = TestApp.open(TagPageActivity.class,
                TagPageActivity.makeIntent("test", tag.get("tag_id").getAsString(), tag.get("tag_name").getAsString()));
        View header = page.findViewById(R.id.tag_header_layout);
        FeedData.awaitText(header, page.getString(R.string.join));
        FeedData.tap(header, page.getString(R.string.join));
        FeedData.awaitText(header, page.getString(R.string.joined));
        Activity mine = TestApp.open(CircleCategoryActivity.class,
                CircleCategoryActivity.makeIntent("test", CircleCategoryActivity.DEFAULT_TAB_MY_CIRCLE)
                        .setClass(page, CircleCategoryActivity.class));
        FeedData.awaitText(mine.getWindow().getDecorView(), "NightOwlsClub");
    }
}
