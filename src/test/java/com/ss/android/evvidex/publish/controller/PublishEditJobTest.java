package com.ss.android.evvidex.publish.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.app.PageRefer;
import com.ss.android.evvidex.common.model.entity.BlogDetailResult;
import com.ss.android.evvidex.detail.model.DetailHttpAgent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import platform.http.responsehandler.JsonResponseHandler;

/**
 * publish_edit: the author of a published photo post opens its edit screen (IntentUtils.startPhotoEditActivity, as
 * the post's own pages do), changes the title and taps publish; the server then holds the new title.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishEditJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void editsTheTitleOfAPublishedPost() throws Exception {
        PublishPhotoJobTest.login("13800000014");
        Activity from = PublishPhotoJobTest.publishPhoto("初稿");
        String postId = PublishPhotoJobTest.works(1).getAsJsonArray("post_list").get(0).getAsJsonObject()
                .get("post_id").getAsString();
        AtomicReference<BlogDetailResult> detail = new AtomicReference<>();
        DetailHttpAgent.getBlogDetailData(postId, new JsonResponseHandler<BlogDetailResult>() {
            @Override
            public void success(BlogDetailResult data) {
                detail.set(data);
            }
        });
        PublishPhotoJobTest.waitFor(() -> detail.get() != null);

        IntentUtils.startPhotoEditActivity(from, (PageRefer) from, detail.get().post);
        Activity edit = TestApp.follow(from);
        assertTrue(edit instanceof NewPhotoEditPublishActivity);
        EditText title = edit.findViewById(R.id.photo_publish_rich_title);
        assertEquals("初稿", title.getText().toString());
        title.setText("定稿");
        edit.findViewById(R.id.tv_publish).performClick();
        PublishPhotoJobTest.waitFor(edit::isFinishing);

        JsonObject post = PublishPhotoJobTest.works(1).getAsJsonArray("post_list").get(0).getAsJsonObject();
        assertEquals("定稿", post.get("title").getAsString());
        assertEquals(1, post.getAsJsonArray("images").size());
    }
}
