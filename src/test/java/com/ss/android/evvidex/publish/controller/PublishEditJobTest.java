package com.ss.android.evvidex.publish.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.service.EditUploadService;
import com.ss.android.evvidex.detail.JobSetup;
import com.ss.android.evvidex.detail.controller.BlogDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * publish_edit: the author of a published photo post opens its edit screen (⋯, 编辑 on the post's page), changes the
 * title and taps publish; the server then holds the new title. Then they edit it again adding a photo from the album
 * (EditUploadService uploads it); the server then holds both photos.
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
        PublishPhotoJobTest.publishPhoto("初稿");
        String postId = PublishPhotoJobTest.works(1).getAsJsonArray("post_list").get(0).getAsJsonObject()
                .get("post_id").getAsString();

        Activity edit = openEdit(postId, "初稿");
        assertTrue(edit instanceof NewPhotoEditPublishActivity);
        EditText title = edit.findViewById(R.id.photo_publish_rich_title);
        assertEquals("初稿", title.getText().toString());
        title.setText("定稿");
        edit.findViewById(R.id.tv_publish).performClick();
        PublishPhotoJobTest.waitFor(edit::isFinishing);

        JsonObject post = PublishPhotoJobTest.works(1).getAsJsonArray("post_list").get(0).getAsJsonObject();
        assertEquals("定稿", post.get("title").getAsString());
        assertEquals(1, post.getAsJsonArray("images").size());

        // then the author opens the edit screen again and adds a photo through its add slot
        Activity again = openEdit(postId, "定稿");
        PublishPhotoJobTest.putPhoto("harbour.jpg", 800, 600, 0x556677);
        RecyclerView photos = again.findViewById(R.id.rv_photo_list);
        View add = null;
        for (int i = 0; i < photos.getChildCount() && add == null; i++) {
            if (photos.getChildAt(i).findViewById(R.id.photo_add_more_view) != null
                    && photos.getChildAt(i).findViewById(R.id.photo_add_more_view).isShown()) add = photos.getChildAt(i);
        }
        add.performClick();
        TestApp.idle();
        Activity album = TestApp.follow(again);
        PublishPhotoJobTest.tickPhotos(album, 1);
        PublishPhotoJobTest.handOn(album, again);
        // the screen starts and binds the edit upload service: one service, as the system runs it
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<EditUploadService> service = Robolectric.buildService(EditUploadService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EditUploadService.class), service.get().onBind(null));
        Thread.sleep(450); // taps 400 ms apart
        again.findViewById(R.id.tv_publish).performClick();
        TestApp.await("the server's check, then the upload", () -> shadowOf(app).peekNextStartedService() != null);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        PublishPhotoJobTest.waitFor(again::isFinishing);

        post = PublishPhotoJobTest.works(1).getAsJsonArray("post_list").get(0).getAsJsonObject();
        assertEquals("定稿", post.get("title").getAsString());
        assertEquals(2, post.getAsJsonArray("images").size());
    }

    /** On the post's page (as the author's page opens it) the author taps ⋯, then 编辑; returns the edit screen. */
    private static Activity openEdit(String postId, String title) throws Exception {
        BlogDetailActivity shown = JobSetup.openPost(postId);
        TestApp.await("the post", () -> JobSetup.texts(shown.getWindow().getDecorView()).contains(title));
        shown.findViewById(R.id.tv_navigation_right).performClick();
        TestApp.idle();
        JobSetup.focusDialogs(shown);
        JobSetup.tapInList(shown, R.id.share_other_recycler_view, shown.getString(R.string.more_blog_edit_text));
        return TestApp.follow(shown);
    }
}
