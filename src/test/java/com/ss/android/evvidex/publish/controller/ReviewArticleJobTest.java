package com.ss.android.evvidex.publish.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.publish.view.RatingStarView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * review_article: a reviewer opens the publish entries on the main screen, taps 点评, picks five photo works of others
 * on the critique screen, goes on, writes the article title and intro, rates and comments each work and publishes; the
 * server then holds the critique article under the reviewer with each work's stars and comment, which the review
 * collection lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewArticleJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** The item view at that adapter position, scrolled into view. */
    private static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        TestApp.idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("item " + position + " shows", holder != null);
        return holder.itemView;
    }

    @Test
    public void critiquesFiveWorksOfOthers() throws Exception {
        PublishPhotoJobTest.login("13800000041");
        Activity main = TestApp.open(MainActivity.class.getName()); // hears the uploads end, as it does under the publish screen
        for (int i = 1; i <= 5; i++) {
            PublishPhotoJobTest.publishPhoto("风光" + i);
            PublishPhotoJobTest.works(i);
        }
        PublishPhotoJobTest.login("13800000042");
        Activity pick = PublishPhotoJobTest.openPublishEntry(main, "点评");
        assertTrue(pick instanceof PhotographyCommentActivity);
        RecyclerView works = pick.findViewById(R.id.photography_comment_rv);
        PublishPhotoJobTest.waitFor(() -> works.getAdapter() != null && works.getAdapter().getItemCount() >= 5);
        for (int i = 0; i < works.getAdapter().getItemCount(); i++) {
            View check = item(works, i).findViewById(R.id.photography_comment_checkbox_container);
            if (check != null) check.performClick();
        }
        pick.findViewById(R.id.publish_draggable_tv_next).performClick();
        TestApp.idle();

        Activity write = TestApp.follow(pick);
        assertTrue(write instanceof PhotographyCommentPublishActivity);
        ((EditText) write.findViewById(R.id.ph_comment_title_et)).setText("五幅风光作品点评");
        ((EditText) write.findViewById(R.id.ph_comment_description_et)).setText("光线与构图");
        RecyclerView rated = write.findViewById(R.id.photography_comment_publish_rv);
        for (int i = 1; i < rated.getAdapter().getItemCount(); i++) {
            View row = item(rated, i);
            ((RatingStarView) row.findViewById(R.id.photography_comment_publish_item_unfold_star)).setStarMark(4f, true);
            ((EditText) row.findViewById(R.id.photography_comment_publish_item_professor_input_et)).setText("地平线可再低一些");
        }
        int rows = rated.getAdapter().getItemCount() - 1; // the works rated, under the header row
        write.findViewById(R.id.photography_comment_tv_submit).performClick();

        String mine = "/misc/site/" + AccountManager.INSTANCE.getUserId() + "/works";
        PublishPhotoJobTest.waitFor(() -> {
            try {
                return PublishPhotoJobTest.get(mine).get("count").getAsInt() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        JsonObject article = PublishPhotoJobTest.get(mine).getAsJsonArray("post_list").get(0).getAsJsonObject();
        assertTrue(article.get("title").getAsString().endsWith("五幅风光作品点评"));
        assertEquals("光线与构图", article.get("content").getAsString());

        com.google.gson.JsonArray reviews = PublishPhotoJobTest.get("/misc/review/comments").getAsJsonArray("feedList")
                .get(0).getAsJsonObject().getAsJsonArray("reviews");
        assertEquals(rows, reviews.size());
        for (com.google.gson.JsonElement r : reviews) {
            assertEquals(4, r.getAsJsonObject().get("score").getAsInt());
            assertEquals("地平线可再低一些", r.getAsJsonObject().get("content").getAsString());
        }
    }
}
